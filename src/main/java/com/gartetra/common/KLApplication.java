/*
 * Application subclass that, once created, initializes the shared image loader and logs an
 * OaidHelper's string form and the app's target SDK level. It runs only when the manifest names it
 * as the application class. KLSDK.applicationInit repeats the same three steps.
 */
package com.gartetra.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.gartetra.utils.ImageLoaderHelper;
import com.gartetra.utils.Logger;
import com.gartetra.utils.OaidHelper;

/*初始化imageloader，需在清单文件中添加
    <application
        android:name="com.gartetra.common.KLApplication"
      ...
 */
public class KLApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderHelper.getInstance().init(this);
        Logger.logDebug(new OaidHelper(this).toString());
        Logger.logDebug("targetSdkVer=" + getApplicationInfo().targetSdkVersion);
    }

}
