/*
 * Base for the SDK's screens: it shows short toasts and hands results from request threads to a
 * page's Handler.
 */
package com.gartetra.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * SDK 页面的基类：提示信息，以及把请求线程的结果交给页面的 handler
 */
public class KLBaseActivity extends Activity {

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void sendData(int what, Object obj, Handler handler) {
        // Takes a pooled Message carrying what and obj; handleMessage then runs on the handler's
        // thread.
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }
}
