/*
 * Sample host activity showing the call order the SDK expects. It initialises KLSDK with the app
 * id and key, and only inside the init success callback registers the logout listener and starts
 * login. It then forwards onResume and onPause to KLSDK. Login and logout results are only written
 * to the log here.
 */
package com.gartetra.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.gartetra.common.ApiListenerInfo;
import com.gartetra.common.InitListener;
import com.gartetra.common.KLSDK;
import com.gartetra.common.UserApiListenerInfo;

/**
 * The host game's part: starts the SDK, then logs in, and hands its lifecycle on.
 */
public class GameActivity extends Activity {

    private static final int APP_ID = 1001;
    private static final String APP_KEY = "example_app_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is started inside Success, so it is not attempted until init reports success; on
        // fail nothing further happens.
        KLSDK.initInterface(this, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void Success(String msg) {
                // Registered before login starts, so the listener is in place by the time a login
                // can complete.
                KLSDK.setUserListener(new UserApiListenerInfo() {
                    @Override
                    public void onLogout(Object obj) {
                        Log.i("game", "logout: " + obj);
                    }
                });
                KLSDK.login(GameActivity.this, APP_ID, APP_KEY, new ApiListenerInfo() {
                    @Override
                    public void onSuccess(Object obj) {
                        Log.i("game", "login: " + obj);
                    }
                });
            }

            @Override
            public void fail(String msg) {
                Log.e("game", "init failed: " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KLSDK.onPause(this);
    }
}
