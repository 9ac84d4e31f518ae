/*
 * Sends debug, error and info messages to logcat under one tag only while the shared
 * SdkConfig.logEnabled flag is on; setLogEnabled writes that static flag, so the switch applies
 * process-wide.
 */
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

    public static void logDebug(String msg) {
        // The flag is checked on each call, so messages logged while it is off are dropped, not
        // held back.
        if (SdkConfig.logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (SdkConfig.logEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        if (SdkConfig.logEnabled) {
            Log.i(TAG, msg);
        }
    }
}
