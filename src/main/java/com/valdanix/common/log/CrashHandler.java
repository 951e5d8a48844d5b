package com.valdanix.common.log;

import android.content.Context;

import com.valdanix.common.util.AppUtils;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.VorLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常记录：写入日志目录的文件后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler mInstance = new CrashHandler();

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String time = DateUtils.getCurrentDateByFormat("yyyy-MM-dd_HH-mm-ss");
        File file = new File(FileUtils.getLogDir(), "crash_" + time + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(time + " version " + AppUtils.getVersionName(mContext) + " thread " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            VorLog.e("CrashHandler", "crash log not written: " + e.getMessage());
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
