/*
 * Sends the logout call with the app id, key and agent id from SdkConfig, and reports the outcome
 * to the given Handler as a message.
 */
package com.gartetra.network.netcore;

import android.app.Activity;
import android.os.Handler;

import com.gartetra.config.SdkConfig;
import com.gartetra.network.api.ResponseCallback;

/**
 * 退出游戏时注销：有应答发 11，网络错误发 20
 */
public class ExitRequester {

    public static void requestExit(Activity activity, final Handler handler) {
        ApiClient.getInstance().logout(activity, SdkConfig.appId, SdkConfig.appKey, SdkConfig.agentId, new ResponseCallback() {

            @Override
            public void onError(int code) {
                // The status code becomes obj, and sendToTarget moves handling onto the handler's
                // thread.
                handler.obtainMessage(20, code).sendToTarget();
            }

            @Override
            public void onSuccess(Object data) {
                handler.obtainMessage(11, data).sendToTarget();
            }
        });
    }
}
