/*
 * Inflates its layout by name when created, shows the message passed to the constructor, and
 * reports a tap on the close view to the listener.
 */
package com.gartetra.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartetra.config.SdkConfig;

/**
 * 支付结果提示框：显示 msg，关闭按钮回调 onClick("close")
 */
public class ResultDialog extends Dialog {

    public interface ResultListener {
        void onClick(String data);
    }

    private String msg;
    private ResultListener listener;

    public ResultDialog(Context context, int theme, String msg, ResultListener listener) {
        super(context, theme);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkConfig.getResourceId(getContext(), "lx_dialog_result", "layout"));
        ((TextView) findViewById(SdkConfig.getResourceId(getContext(), "result_text", "id"))).setText(msg);
        findViewById(SdkConfig.getResourceId(getContext(), "dialog_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog; the listener must.
                listener.onClick("close");
            }
        });
    }
}
