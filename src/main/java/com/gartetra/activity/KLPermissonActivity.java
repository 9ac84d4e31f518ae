/*
 * Acts as a splash and permission gate before the host game's own main Activity. onCreate reads
 * this Activity's manifest meta-data and shows the splash image when SdkUtils gives a positive
 * splash time. It then hands itself to PermissionRequester, which calls back for the request code
 * and the permission list (two fixed permissions plus any named in "thirdPer"). Whether
 * permissions are granted or refused, startMainActivity launches the class named in "mainAct" and
 * finishes; only its first call waits for the splash time.
 */
package com.gartetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gartetra.config.SdkConfig;
import com.gartetra.utils.Logger;
import com.gartetra.utils.PermissionCallback;
import com.gartetra.utils.PermissionRequester;
import com.gartetra.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PermissionCallback lets PermissionRequester pull the permission list and request
 * code from here and report success or failure back.
 */
public class KLPermissonActivity extends Activity implements PermissionCallback {

    private ActivityInfo info = null;
    /**
     * Only the first startMainActivity call waits splashTime; any later call launches at once.
     */
    private boolean firstStart = true;
    /**
     * Milliseconds, since it is passed straight to sendEmptyMessageDelayed.
     */
    private long splashTime = 0l;

    private PermissionRequester mPermissionHelper;

    private ImageView splash_img;

    private void initPermission() {
        mPermissionHelper = new PermissionRequester(this, this);
        mPermissionHelper.checkAndRequest(this);
    }

    private void initView() {
        splash_img = (ImageView) findViewById(SdkConfig.getResourceId(getApplicationContext(), "splash_img", "id"));
        splashTime = SdkUtils.getSplashTime(getApplicationContext());
        Logger.logDebug("splashTime="+splashTime);
        splash_img.setVisibility(splashTime>0?View.VISIBLE:View.GONE);
    }

    @Override
    public int getPermissionsRequestCode() {
        // onRequestPermissionsResult compares against this same value to react only to its own
        // request.
        return 10230;
    }

    @Override
    public String[] getPermissions() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionList.add("android.permission.READ_PHONE_STATE");
        // "thirdPer" lists extra permissions. Full-width commas become ASCII commas and spaces are
        // removed, so "a， b" splits into "a" and "b".
        String thirdPer = info.metaData.getString("thirdPer");
        if(!TextUtils.isEmpty(thirdPer)){
            thirdPer = thirdPer.replace("，", ",").replace(" ", "");
            String[] thirdArr = thirdPer.split(",");
            for (int i = 0; i < thirdArr.length; i++) {
                permissionList.add(thirdArr[i]);
            }
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    @Override
    public void requestPermissionsSuccess(Context context) {
        // Success and failure both continue to the main Activity; permissions never block launch.
        startMainActivity();
    }

    public void requestPermissionsFail(Context context) {
        startMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkConfig.getResourceId(this, "lx_view_splash", "layout"));
        try {
            // GET_META_DATA is needed for metaData to be filled. If the lookup fails, info stays
            // null and startMainActivity launches nothing.
            info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initView runs first so that splashTime is known before any permission callback can call
        // startMainActivity.
        initView();
        initPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The main Activity starts whatever the grant results are.
        if (requestCode == getPermissionsRequestCode()) {
            startMainActivity();
        }
    }

    public void startMainActivity(){
        if(info!=null){
            try{
                // "mainAct" must hold a fully qualified class name; if the class is not found,
                // only a stack trace is printed and this page stays open.
                Class mainActivity = Class.forName(info.metaData.getString("mainAct"));
                Handler mHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Intent intent = new Intent(KLPermissonActivity.this, mainActivity);
                        startActivity(intent);
                        finish();
                        return false;
                    }
                });
                // For example, a splashTime of 2000 delays the first launch by two seconds and
                // later launches by 0.
                mHandler.sendEmptyMessageDelayed(0, firstStart?splashTime:0);
                firstStart = false;
            }catch (ClassNotFoundException e){
                e.printStackTrace();
            }
        }
    }

}
