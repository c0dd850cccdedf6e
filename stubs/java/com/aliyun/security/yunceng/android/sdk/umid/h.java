// Stand-in for the YunCeng SDK's device info (umid.h), as SessionPrefix reads it:
// a() manufacturer, b() model, d() Android release.
package com.aliyun.security.yunceng.android.sdk.umid;

import android.content.Context;
import android.os.Build;

public class h {

    private final String manufacturer;
    private final String model;
    private final String release;

    public h(Context context) {
        manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        model = Build.MODEL == null ? "" : Build.MODEL;
        release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public String a() {
        return manufacturer;
    }

    public String b() {
        return model;
    }

    public String d() {
        return release;
    }
}
