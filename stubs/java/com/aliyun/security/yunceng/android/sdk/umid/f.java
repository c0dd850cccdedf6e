// Stand-in for the YunCeng SDK's app info (umid.f), as SessionPrefix reads it:
// a() package name, b() version name, c() version code, d() app label, e() first install time.
package com.aliyun.security.yunceng.android.sdk.umid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class f {

    private String packageName = "";
    private String versionName = "";
    private String versionCode = "";
    private String label = "";
    private String firstInstallTime = "";

    public f(Context context) {
        packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = String.valueOf(info.versionCode);
            firstInstallTime = String.valueOf(info.firstInstallTime);
            CharSequence appLabel = context.getApplicationInfo().loadLabel(pm);
            label = appLabel == null ? "" : appLabel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String a() {
        return packageName;
    }

    public String b() {
        return versionName;
    }

    public String c() {
        return versionCode;
    }

    public String d() {
        return label;
    }

    public String e() {
        return firstInstallTime;
    }
}
