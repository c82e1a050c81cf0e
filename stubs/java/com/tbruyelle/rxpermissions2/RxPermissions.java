/*
 * Stand-in for RxPermissions 0.10.x (androidx, RxJava 2): request(permissions...) gives an Observable that, when
 * subscribed, asks the platform for those not yet granted (through a headless Fragment added to the given
 * activity, which receives the result) and emits once whether all of them are granted, then completes.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> requestNow(permissions));
    }

    private Observable<Boolean> requestNow(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        return permissionsFragment().request(missing.toArray(new String[0]));
    }

    private PermissionsFragment permissionsFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that makes the platform request and hands each result to its waiting subject. */
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode;

        Observable<Boolean> request(String[] permissions) {
            AsyncSubject<Boolean> result = AsyncSubject.create();
            // Request codes cycle through 0..255: the platform takes only the low 16 bits from a fragment.
            int requestCode = nextRequestCode;
            nextRequestCode = (nextRequestCode + 1) & 0xff;
            pending.put(requestCode, result);
            requestPermissions(permissions, requestCode);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AsyncSubject<Boolean> result = pending.get(requestCode);
            if (result == null) {
                return;
            }
            pending.remove(requestCode);
            boolean allGranted = grantResults.length > 0;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            result.onNext(allGranted);
            result.onComplete();
        }
    }
}
