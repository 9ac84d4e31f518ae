/*
 * Payment web page whose finish, reached by the close button or Back, reports RESULT_OK with a
 * fixed notice in the extra "result".
 */
package com.gartetra.activity;

import android.content.Intent;

/**
 * 支付页：显示支付地址；关闭时（关闭按钮或返回键）总是返回 RESULT_OK 和提示
 */
public class KLPResultActivity extends KLUserinfoActivity {

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("result", "支付结果将在到账后显示，请稍后查看");
        setResult(RESULT_OK, data);
        super.finish();
    }
}
