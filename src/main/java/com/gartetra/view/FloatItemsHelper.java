/*
 * Holds the process-wide menu array, swapping a null for an empty array so readers never see null.
 */
package com.gartetra.view;

import org.json.JSONArray;

/**
 * 登录应答下发的悬浮菜单（"name"、"url"），供 FloatView 显示
 */
public class FloatItemsHelper {

    private static JSONArray items = new JSONArray();

    public static void setItems(JSONArray menu) {
        items = menu == null ? new JSONArray() : menu;
    }

    public static JSONArray getItems() {
        return items;
    }
}
