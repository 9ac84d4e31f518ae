package com.gartetra.utils;

import android.content.Context;

/**
 * 权限回调
 */

public interface PermissionCallback {

    /**
     * 需要申请的权限列表
     *
     * @return 权限列表
     */
    public String[] getPermissions();

    /**
     * 申请权限的requestCode
     *
     * @return requestCode
     */
    public int getPermissionsRequestCode();

    /**
     * 权限申请成功回调
     *
     */
    public void requestPermissionsSuccess(Context context);

}
