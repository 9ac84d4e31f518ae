/*
 * Static helpers that read the app's manifest meta-data, the Android ID and package name, adjust
 * an activity's window, and copy login-result URLs and flags into the shared SdkConfig.cacheParams
 * map. Both meta-data readers use one lookup that returns null when the package is not found or
 * has no meta-data, and then fall back to an empty string or zero.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.gartetra.config.SdkConfig;
import com.gartetra.model.LoginResult;

public class SdkUtils {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 渠道号：<application> 的 meta-data "agent"，没有时为 ""
     */
    public static String getAgent(Context context) {
        Bundle metaData = getMetaData(context);
        // Bundle.get accepts any value type, so a numeric entry such as 123 becomes the text 123.
        Object agent = metaData == null ? null : metaData.get("agent");
        return agent == null ? "" : agent.toString();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 闪屏时长：<application> 的 meta-data "splashSeconds"（秒），返回毫秒；没有时为 0，不显示闪屏
     */
    public static long getSplashTime(Context context) {
        Bundle metaData = getMetaData(context);
        // Multiplied as long, so 3 seconds gives 3000 milliseconds.
        return metaData == null ? 0 : metaData.getInt("splashSeconds", 0) * 1000L;
    }

    public static void initActivity(Activity activity) {
        // Taps outside a dialog-styled activity do not close it.
        activity.setFinishOnTouchOutside(false);
    }

    public static void saveUrls(Context context, LoginResult loginResult) {
        // Each later login overwrites these same keys.
        SdkConfig.cacheParams.put("userurl", loginResult.getUserUrl());
        SdkConfig.cacheParams.put("orderurl", loginResult.getOrderUrl());
        SdkConfig.cacheParams.put("libaourl", loginResult.getLibaoUrl());
        SdkConfig.cacheParams.put("service", loginResult.getService());
        SdkConfig.cacheParams.put("valid", loginResult.getValid());
    }
}
