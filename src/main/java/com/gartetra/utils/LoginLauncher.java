/*
 * Offers a lazily created shared instance with an emulator check based on build properties, plus a
 * static shortcut that opens the SDK login activity.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.gartetra.activity.KLLoginActivity;

public class LoginLauncher {

    private static LoginLauncher instance;

    public static LoginLauncher getInstance() {
        if (instance == null) {
            instance = new LoginLauncher();
        }
        return instance;
    }

    /**
     * 是否模拟器
     */
    public boolean isSimulator(Context context) {
        // Any single match counts: a generic or emulator fingerprint, an emulator model name, or
        // the goldfish or ranchu emulator hardware.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }

    /**
     * 不使用 SDK 登录页配置时的登录入口
     */
    public static void launch(Activity activity) {
        KLLoginActivity.launch(activity);
    }
}
