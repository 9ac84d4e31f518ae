/*
 * Click listener wrapper that passes a click on only when at least one second has passed since the
 * last click it let through.
 */
package com.gartetra.common;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次放行的点击不足一秒的点击被丢弃
 */
public class OnLimitClickHelper implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private OnLimitClickListener listener;
    /**
     * Starting at minus the delay lets the first click pass: elapsedRealtime is never negative, so
     * now - lastClickTime is at least 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public OnLimitClickHelper(OnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks update the time, so dropped clicks do not extend the wait. For
            // example, of clicks at 0, 600 and 1000 ms, the first and third pass.
            lastClickTime = now;
            listener.onClick(v);
        }
    }
}
