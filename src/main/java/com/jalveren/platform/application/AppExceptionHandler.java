/*
 * Installs one process-wide handler for uncaught Java exceptions. It writes the stack trace and
 * the cause chain to internal storage, then passes the exception on to the default handler that
 * was set before. init swaps this handler in as the thread default and keeps the old one, which
 * uncaughtException relies on.
 */
package com.jalveren.platform.application;

import com.jalveren.platform.applog.AppFileManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 功能描述：捕获异常，只捕获java异常，不捕获NDK异常
 */

public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static AppExceptionHandler instance = new AppExceptionHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppExceptionHandler() {
    }

    public static AppExceptionHandler getInstance(){
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        saveCrashInfo2File(e);
        // 交给原来的默认处理器继续处理
        mDefaultHandler.uncaughtException(t, e);
    }

    /**
     * 初始化
     * 设置为系统默认的异常处理器
     */
    public void init() {
        // The previous handler is saved before being replaced, and init must run before any crash
        // arrives because uncaughtException forwards to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void saveCrashInfo2File(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks the cause chain to its end and writes each trace into the same writer.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        AppFileManager.saveLog2InnerMemory("fybuyuAppCrashLog=\n"+writer.toString());
    }
}
