/*
 * Checks three permissions in turn through CldPackage.checkPermission and shows a CldToast with
 * duration 3000 for each one that is not granted. Up to three toasts can therefore appear for a
 * single click.
 */
package com.belbetra.activity;

import android.Manifest;
import android.view.View;

import com.belbetra.utils.CldPackage;
import com.belbetra.view.CldToast;

	class PermissionCheckClickListener implements View.OnClickListener {
		CldBaseActivity activity;
		@Override
		public void onClick(View v) {
			// Each check is independent, so a failure here does not skip the later ones.
			boolean bGranted = CldPackage.checkPermission(Manifest.permission.BLUETOOTH);
			if(!bGranted){
				CldToast show = CldToast.makeText(activity, "BLUETOOTH auth fail!", 3000);
				show.show();
			}
			bGranted = CldPackage.checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
			if(!bGranted){
				CldToast show = CldToast.makeText(activity, "ACCESS_WIFI_STATE auth fail!", 3000);
				show.show();
			}
			bGranted = CldPackage.checkPermission(Manifest.permission.WRITE_SETTINGS);
			if(!bGranted){
				CldToast show = CldToast.makeText(activity, "WRITE_SETTINGS auth fail!", 3000);
				show.show();
			}
		}
	}
