// Stand-in for the YunCeng SDK's emulator check (umid.CheckEmulator): a() is 1 when the build
// properties look like an emulator, else 0.
package com.aliyun.security.yunceng.android.sdk.umid;

import android.os.Build;

public class CheckEmulator {

    private static final String[] MARKS = {"generic", "robolectric", "sdk", "goldfish", "ranchu", "emulator"};

    public int a() {
        String props = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
        for (String mark : MARKS) {
            if (props.contains(mark)) {
                return 1;
            }
        }
        return 0;
    }
}
