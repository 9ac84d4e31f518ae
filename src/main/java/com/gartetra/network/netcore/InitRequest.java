/*
 * Starts SDK initialisation as soon as it is constructed. The init reply either fails the listener
 * or stores the token, session id, qq and phone in SdkConfig. The listener callbacks and the float
 * manager setup are posted to the main looper, so they run on the main thread whichever thread
 * delivers the response. After a successful init, and only when checkUpdate is true, a second call
 * looks for a new version and offers a confirm dialog that opens its address.
 */
package com.gartetra.network.netcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gartetra.common.InitListener;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.ResLogin;
import com.gartetra.model.ResVersion;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.utils.FloatManager;
import com.gartetra.utils.Logger;
import com.gartetra.view.AlertHelper;

/**
 * SDK 初始化：保存服务端下发的会话参数，回调游戏，然后检查版本更新
 */
public class InitRequest {

    private Context context;
    private String ver;
    private InitListener listener;
    /**
     * Bound to the main looper at construction, so an instance can be created from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public InitRequest(Context context, String ver, final boolean checkUpdate, InitListener listener) {
        this.context = context;
        this.ver = ver;
        this.listener = listener;
        // The request is sent from the constructor, so the fields above must be set first, because
        // the callbacks read context, ver and listener.
        ApiClient.getInstance().sdkInit(context, SdkConfig.appId, SdkConfig.appKey, ver, new ResponseCallback() {

            @Override
            public void onError(int code) {
                Logger.logError("sdkInit error,statusCode is:" + code);
                fail("网络连接失败，请检查您的网络连接");
            }

            @Override
            public void onSuccess(Object data) {
                final ResLogin resLogin = (ResLogin) data;
                // A null reply and a reply with a false flag both end in fail; the null case uses
                // a fixed message because there is no msg to show.
                if (resLogin == null || !resLogin.isSuccess()) {
                    fail(resLogin == null ? "初始化失败" : resLogin.getMsg());
                    return;
                }
                // Saved before the listener hears of success, so code run from Success, such as a
                // login, can read these values.
                SdkConfig.channelToken = resLogin.getToken();
                SdkConfig.channelUid = resLogin.getSessionId();
                SdkConfig.cacheParams.put("qq", resLogin.getQq());
                SdkConfig.cacheParams.put("phone", resLogin.getPhone());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before Success is called, on the main thread.
                        FloatManager.init(InitRequest.this.context);
                        InitRequest.this.listener.Success(resLogin.getMsg());
                        // checkUpdate is the final constructor argument captured here; no update
                        // check runs when init fails.
                        if (checkUpdate) {
                            checkUpdate();
                        }
                    }
                });
            }
        });
    }

    /**
     * Every init failure reaches the listener through here, on the main thread.
     */
    private void fail(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.fail(msg);
            }
        });
    }

    private void checkUpdate() {
        ApiClient.getInstance().sdkUpdate(context, SdkConfig.appId, SdkConfig.appKey, ver, new ResponseCallback() {

            @Override
            public void onError(int code) {
                Logger.logError("sdkUpdate error,statusCode is:" + code);
            }

            @Override
            public void onSuccess(Object data) {
                final ResVersion version = (ResVersion) data;
                // A null reply, or one with no new version, returns without a dialog or log entry;
                // network errors are only logged above.
                if (version == null || !version.isNewVersion()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertHelper.showConfirm(context, version.getUpdateContent(), 0, new AlertHelper.ConfirmCallback() {
                            @Override
                            public void OnSuccess() {
                                // Only OnSuccess is overridden, so only confirming opens the
                                // version address with ACTION_VIEW, and declining does nothing
                                // here.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getVersionUrl())));
                            }
                        });
                    }
                });
            }
        });
    }
}
