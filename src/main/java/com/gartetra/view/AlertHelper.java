/*
 * Shows the dialog, then takes over the positive button's click so closing always goes through one
 * confirm step that cancels queued ticks, dismisses and calls the callback; a main-looper handler
 * reposts the countdown each second.
 */
package com.gartetra.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

/**
 * 只有确认按钮、不能取消的提示框；seconds > 0 时按钮倒计时，到 0 自动确认
 */
public class AlertHelper {

    public interface ConfirmCallback {
        void OnSuccess();
    }

    public static void showConfirm(Context context, String msg, final int seconds, final ConfirmCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .create();
        // The button exists only once the dialog is shown, so getButton must follow show().
        dialog.show();
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable confirm = new Runnable() {
            @Override
            public void run() {
                // Clearing the queued ticks stops the countdown from confirming a second time
                // after a click.
                handler.removeCallbacksAndMessages(null);
                dialog.dismiss();
                callback.OnSuccess();
            }
        };
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.run();
            }
        });
        if (seconds > 0) {
            // For seconds = 3 the label shows 3 at once, then 2 and 1 a second apart, and the tick
            // three seconds in finds 0 and confirms.
            handler.post(new Runnable() {
                private int left = seconds;

                @Override
                public void run() {
                    if (left <= 0) {
                        confirm.run();
                        return;
                    }
                    button.setText("确定(" + left + ")");
                    left--;
                    handler.postDelayed(this, 1000);
                }
            });
        }
    }
}
