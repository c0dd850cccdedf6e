package com.jalveren.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. 20008: the phone-state check, whose denial offers the app's settings page
 * (re-checked by FYActivity on return). 60000: the install permission, granted installs
 * PkgInstaller.data.
 */
public class PermissionUtil {
    private static final String TAG = "pu_PermissionUtil";
    public static final int REQUEST_PERMISSIONS = 20008;

    /**
     * Requests those of perms that are not granted yet.
     */
    public static void checkPermission(Activity activity, String[] perms, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (!missing.isEmpty()) {
            Log.w(TAG, "checkPermission: requesting " + missing);
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (requestCode == REQUEST_PERMISSIONS && !granted) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("缺少必要的权限，请在设置中开启")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_PERMISSIONS);
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else if (requestCode == PkgInstaller.REQUEST_INSTALL_PERMISSION && granted) {
            PkgInstaller.installApk(PkgInstaller.data);
        }
    }
}
