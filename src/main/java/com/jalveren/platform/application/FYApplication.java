package com.jalveren.platform.application;

import android.app.Application;

import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.platform.applog.AppFileManager;

/**
 * Installs the crash handler and tells the channel adapter that the application started.
 */
public class FYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppFileManager.init(this);
        AppExceptionHandler.getInstance().init();
        JavascriptJavaBridge.onApplicationCreate(this);
    }
}
