// Stand-in for the Aliyun YunCeng security SDK (com.aliyun.security.yunceng.android.sdk.YunCeng):
// loads the small native stand-in libyunceng (stubs/native/yunceng.c) that implements
// umid.SessionPrefix.SetSessionPrefix, and turns the emulator check on.
package com.aliyun.security.yunceng.android.sdk;

public class YunCeng {

    static {
        System.loadLibrary("yunceng");
    }

    public static boolean is_emulator_enable() {
        return true;
    }
}
