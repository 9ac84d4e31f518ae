/*
 * Builds a horizontal bar of a 48 dp icon and a hidden menu strip and, given an activity, adds
 * itself to that window's decor view. Tapping the icon toggles the strip; each opening rebuilds
 * one text item per entry in FloatItemsHelper, so the current menu is always used. Choosing an
 * item closes the strip and starts KLUserinfoActivity with that entry's url, and hide also closes
 * the strip before hiding the bar.
 */
package com.gartetra.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.activity.KLUserinfoActivity;
import com.gartetra.config.SdkConfig;
import com.gartetra.utils.ImageLoaderHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮按钮：在 FloatManager.init 所给页面的窗口左侧，点击展开或收起悬浮菜单
 */
public class FloatView extends LinearLayout {

    private LinearLayout menu;

    public FloatView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        // 48 dp in pixels, e.g. 144 at density 3; the cast drops any fraction.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        ImageLoaderHelper.getInstance().displayImage(SdkConfig.floatImg,
                SdkConfig.getResourceId(context, "lx_float", "drawable"), icon);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu is assigned later in the constructor, but no click can arrive before the
                // constructor finishes.
                if (menu.getVisibility() == VISIBLE) {
                    hideItems();
                } else {
                    showItems();
                }
            }
        });
        addView(icon, new LayoutParams(size, size));

        menu = new LinearLayout(context);
        menu.setBackgroundColor(Color.DKGRAY);
        menu.setVisibility(GONE);
        addView(menu);

        // With a non-activity context the view is built but placed nowhere.
        if (context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
    }

    private void showItems() {
        // Clearing first stops repeated openings from stacking items.
        menu.removeAllViews();
        JSONArray items = FloatItemsHelper.getItems();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped; a missing name or url reads as an
            // empty string.
            if (item == null) {
                continue;
            }
            final String url = item.optString("url");
            TextView itemView = new TextView(getContext());
            itemView.setText(item.optString("name"));
            itemView.setTextColor(Color.WHITE);
            // Raw pixels, not dp.
            itemView.setPadding(24, 24, 24, 24);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideItems();
                    Intent intent = new Intent(getContext(), KLUserinfoActivity.class);
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                }
            });
            menu.addView(itemView);
        }
        menu.setVisibility(VISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        hideItems();
        setVisibility(GONE);
    }

    public void hideItems() {
        menu.setVisibility(GONE);
    }
}
