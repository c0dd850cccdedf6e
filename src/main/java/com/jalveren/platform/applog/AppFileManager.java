package com.jalveren.platform.applog;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The crash log: one file, crash_log.txt, in the app's internal files dir. Saving appends.
 */
public class AppFileManager {
    private static final String TAG = "pu_AppFileManager";
    private static final String FILE_NAME = "crash_log.txt";

    /**
     * Set by init; saveLog2InnerMemory has no Context of its own.
     */
    private static Context appContext;

    /**
     * Called once by the Application before the crash handler is installed.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void saveLog2InnerMemory(String log) {
        if (appContext == null) {
            Log.e(TAG, "saveLog2InnerMemory: init was not called, log dropped");
            return;
        }
        try (FileOutputStream out = appContext.openFileOutput(FILE_NAME, Context.MODE_APPEND)) {
            out.write((log + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole log, null when there is none or it cannot be read.
     */
    public static String readFromInternalMemoryFile(Context context) {
        File file = logFile(context);
        if (!file.exists()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the log; true when it was deleted.
     */
    public static boolean isFileDeletedInnerMemory(Context context) {
        return logFile(context).delete();
    }

    public static boolean isTxtExistInnerMemory(Context context) {
        return logFile(context).exists();
    }

    private static File logFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
