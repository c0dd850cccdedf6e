// Stand-in for the native install helper (com.phonue_native_sdk.InstallCtrl): hands an APK to the
// system package installer.
package com.phonue_native_sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class InstallCtrl {

    private static final String TAG = "InstallCtrl";
    private static InstallCtrl instance;

    public static synchronized InstallCtrl a() {
        if (instance == null) {
            instance = new InstallCtrl();
        }
        return instance;
    }

    public void install(Context ctx, String apkPath) {
        Log.i(TAG, "install: " + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }
}
