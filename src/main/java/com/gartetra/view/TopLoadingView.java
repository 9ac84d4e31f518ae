/*
 * A hidden, dark text banner that init attaches at the top center of an activity window;
 * setUserName fills it from SdkConfig.account and show makes it visible with a delayed hide.
 */
package com.gartetra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartetra.config.SdkConfig;

/**
 * 登录后在页面顶部显示约两秒的欢迎横幅
 */
public class TopLoadingView extends TextView {

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TopLoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setPadding(32, 16, 32, 16);
        setVisibility(GONE);
    }

    public void init() {
        // The parent check makes repeated init calls attach the view once.
        if (getParent() == null && getContext() instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending hide restarts the timer: a second show one second in keeps the
        // banner up until second three.
        removeCallbacks(hideTask);
        postDelayed(hideTask, 2000);
    }

    public void setUserName() {
        setText(SdkConfig.account + "，欢迎回来");
    }
}
