// Stand-in for the channel helper library (com.sdk.channel.helper.ChannelHelper): reads the channel
// written into the installed APK ("META-INF/channel_<name>" entry, or a "META-INF/channel" file
// holding the name).
package com.sdk.channel.helper;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {

    private static final String TAG = "ChannelHelper";
    private static final String PREFIX = "META-INF/channel_";

    /** The channel of the installed package, or null when there is none or the APK can't be read. */
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                    return name.substring(PREFIX.length());
                }
            }
            ZipEntry file = zip.getEntry("META-INF/channel");
            if (file != null) {
                try (InputStream in = zip.getInputStream(file)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[256];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    String channel = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
                    return channel.isEmpty() ? null : channel;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getChannel: can't read " + apk + ": " + e);
        }
        return null;
    }
}
