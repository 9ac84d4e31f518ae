/*
 * Loads the address from the Intent's "url" extra into a WebView with JavaScript enabled, and
 * closes through the close_img view.
 */
package com.gartetra.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetra.config.SdkConfig;

/**
 * 网页：打开 Intent 中的 "url"（用户协议、悬浮菜单）
 */
public class KLUserinfoActivity extends KLBaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name and type through SdkConfig.getResourceId,
        // not through R constants.
        setContentView(SdkConfig.getResourceId(this, "lx_view_userinfo", "layout"));
        webView = (WebView) findViewById(SdkConfig.getResourceId(this, "web_view", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(SdkConfig.getResourceId(this, "close_img", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through finish, so subclasses that override finish, such as the payment
                // page, set their result on this path too.
                finish();
            }
        });
    }
}
