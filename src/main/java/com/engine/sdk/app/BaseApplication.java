package com.engine.sdk.app;

import android.app.Application;

/**
 * Base of the app's Application; keeps the running instance for code that has no Context at hand.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate.
     */
    public static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }
}
