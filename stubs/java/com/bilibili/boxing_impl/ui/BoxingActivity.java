// Stand-in for the Boxing media picker's ready-made screen (com.bilibili.boxing_impl): an activity
// showing BoxingViewFragment, the list of the device's images. It finishes with the picked (and, when
// the config asks, cropped) image as Boxing.getResult reads it.
package com.bilibili.boxing_impl.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class BoxingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        if (savedInstanceState == null) {
            BoxingViewFragment fragment = new BoxingViewFragment();
            // The intent's extras hold the BoxingConfig.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
