package com.jalveren.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalveren.fyplatform.AppActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the app as its launcher would, with the stand-in server running, and waits (bounded) for
 * the work that the app hands to other threads and the main looper.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StandInServer server() {
        return StandInServer.get();
    }

    public static AppActivity startApp() {
        server();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The last script handed to JS that starts with the prefix, waiting for it; null if none came. */
    public static String awaitScript(String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (Cocos2dxJavascriptJavaBridge.scripts) {
                for (String s : Cocos2dxJavascriptJavaBridge.scripts) {
                    if (s.startsWith(prefix)) found[0] = s;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static void clearScripts() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }
}
