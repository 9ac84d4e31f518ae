package com.gartetra.utils;

import android.util.Log;

import com.gartetra.config.SdkConfig;

/**
 * SDK 日志，标签 "gartetra"，只在 SdkConfig.logEnabled 打开时输出
 */
public class Logger {

    private static final String TAG = "gartetra";

    public static void setLogEnabled(boolean enabled) {
        SdkConfig.logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return SdkConfig.logEnabled;
    }

    public static void d(String msg) {
        if (SdkConfig.logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void e(String msg) {
        if (SdkConfig.logEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    public static void f(String msg) {
        e(msg);
    }

    public static void info(String msg) {
        if (SdkConfig.logEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }
}
