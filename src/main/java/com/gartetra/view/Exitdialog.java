/*
 * Inflates its layout by resource name when created and sends clicks of both buttons to the one
 * listener given at construction, which tells them apart by the view passed in.
 */
package com.gartetra.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gartetra.config.SdkConfig;

/**
 * 退出确认框：dialog_exit、dialog_cancel 的点击交给监听
 */
public class Exitdialog extends Dialog implements View.OnClickListener {

    public interface Exitdialoglistener {
        void onClick(View v);
    }

    private Exitdialoglistener listener;

    public Exitdialog(Context context, int theme, Exitdialoglistener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkConfig.getResourceId(getContext(), "lx_dialog_exit", "layout"));
        findViewById(SdkConfig.getResourceId(getContext(), "dialog_exit", "id")).setOnClickListener(this);
        findViewById(SdkConfig.getResourceId(getContext(), "dialog_cancel", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself; that is left to the listener.
        listener.onClick(v);
    }
}
