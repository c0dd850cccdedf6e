/*
 * Robolectric tests of what SessionPrefix hands on, read back from the YunCeng log tag. After
 * flags and an index are set, one a() call logs a single "SetSessionPrefix: " line of sixteen
 * '#'-separated fields, and a SessionPrefix built on a null context logs nothing.
 */
package com.aliyun.security.yunceng.android.sdk.umid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionPrefixTest {

    @Test
    public void aHandsSixteenFieldsWithTheFlagsToNative() {
        SessionPrefix prefix = new SessionPrefix(RuntimeEnvironment.getApplication());
        prefix.a(true);
        prefix.b(true);
        prefix.c(false);
        prefix.a(false);
        // The index 7 set here is expected back as the sixteenth field.
        prefix.a(7);
        prefix.a();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YunCeng");
        // Exactly one line means a() sent the prefix once and no earlier call sent one.
        assertEquals(1, logs.size());
        String sent = logs.get(0).msg;
        assertTrue(sent, sent.startsWith("SetSessionPrefix: "));
        // The -1 limit keeps trailing empty fields, so an empty last field still counts toward the
        // sixteen.
        String[] f = sent.substring("SetSessionPrefix: ".length()).split("#", -1);
        assertEquals(16, f.length);
        assertEquals(Build.MANUFACTURER, f[0]);
        assertEquals(Build.MODEL, f[1]);
        assertEquals("3", f[4]);
        assertEquals("com.jalveren.goldtoadfish", f[6]);
        assertEquals("1.0.3", f[7]);
        // emulator check (Robolectric's build), the flags a=1 b=1 c=0, the index
        assertEquals("1#1#1#0#7", String.join("#", f[11], f[12], f[13], f[14], f[15]));
    }

    @Test
    public void nullContextHandsNothing() {
        // With no context a() must return without logging, and it must not throw.
        new SessionPrefix(null).a();
        assertTrue(ShadowLog.getLogsForTag("YunCeng").isEmpty());
    }
}
