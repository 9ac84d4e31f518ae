/*
 * Callback that receives the clicks OnLimitClickHelper lets through.
 */
package com.gartetra.common;

import android.view.View;

public interface OnLimitClickListener {
    void onClick(View v);
}
