/*
 * Computes a fingerprint of the running activity's own package's signing certificate.
 */
package com.jalveren.platform.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class ApkSignUtils {

    /**
     * MD5 (lower-case hex) of the first signing certificate, "" when there is none.
     */
    public static String getSignature(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return "";
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros and prints negative bytes unsigned (-1 as "ff"), so the
            // 16-byte digest always gives 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
