/*
 * Static helpers around Android runtime permissions, which exist only from API 23. Below that
 * level every permission counts as granted: requestPermissions does nothing, hasPermission returns
 * true and getDeniedPermissions returns null.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 权限检查和申请工具类
 */
public class PermissionUtils {
    /**
     * 申请权限
     *
     * @param activity activity
     * @param permissions permissions
     * @param requestCode requestCode
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Activity.requestPermissions exists only from API 23, so older devices skip the call.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 是否有权限
     *
     * @param context context
     * @param permission permission
     *
     * @return 是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion < Build.VERSION_CODES.M || context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查没有权限的权限
     *
     * @param context context
     * @param permissions 权限列表
     *
     * @return 没有权限的列表
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(permission)) {
                    deniedPermissions.add(permission);
                }
            }
            // Returns null rather than an empty array when nothing is denied, so callers must
            // check for both null and length, as PermissionRequester does.
            if (deniedPermissions.size() > 0) {
                return deniedPermissions.toArray(new String[deniedPermissions.size()]);
            }
        }
        return null;
    }
}
