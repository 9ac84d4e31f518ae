/*
 * Checks the permissions that a PermissionCallback lists and requests the ones not yet granted;
 * when all are granted, it calls the callback's success method straight away.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 权限请求公共检查
 */

public class PermissionRequester {

    private Activity activity;
    private PermissionCallback provider;

    public PermissionRequester(Activity activity, PermissionCallback provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /**
     * 检查并申请权限
     *
     * @param context context
     */
    public void checkAndRequest(Context context) {
        String[] permissions = PermissionUtils.getDeniedPermissions(activity, provider.getPermissions());
        if (permissions != null && permissions.length > 0) {
            // The outcome of this request arrives in the activity's permission-result callback,
            // not here.
            PermissionUtils.requestPermissions(activity, permissions, provider.getPermissionsRequestCode());
        } else {
            provider.requestPermissionsSuccess(context);
        }
    }
}
