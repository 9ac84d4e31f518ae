/*
 * Keeps one app-wide floating view and one top loading view in static fields, so callers anywhere
 * can show or hide them. init must run with a non-null context first; until it does, the views are
 * null and the show and hide calls do nothing.
 */
package com.gartetra.utils;

import android.content.Context;

import com.gartetra.view.FloatItemsHelper;
import com.gartetra.view.FloatView;
import com.gartetra.view.TopLoadingView;

import org.json.JSONArray;

public class FloatManager {

    private static FloatView floatView;

    private static TopLoadingView loadingView;

    private static Context context;

    public static void showFloatView() {
        Logger.logDebug("");
        if (floatView != null) {
            floatView.show();
        }
    }

    public static void init(Context appContext) {
        if (appContext == null) {
            Logger.logError("");
            return;
        }
        context = appContext;
        if (floatView == null) {
            floatView = new FloatView(appContext);
        }
        if (loadingView == null) {
            loadingView = new TopLoadingView(appContext);
        }
        // A freshly initialised float view starts hidden; showFloatView must be called to display
        // it.
        floatView.hide();
        loadingView.init();

    }

    public static void applyItems(JSONArray menu){

        // The new menu is handed to FloatItemsHelper even before init has run; the view, if it
        // exists, then hides its items.
        FloatItemsHelper.setItems(menu);
        if (floatView != null) {
           floatView.hideItems();
        }
    }

    public static void showLoading() {
           if (context!=null&&loadingView==null){
                loadingView = new TopLoadingView(context);
                loadingView.init();
           }
           if (loadingView!=null){
               loadingView.show();
               // The user name is set again on every call, after the view is shown.
               loadingView.setUserName();
           }
    }

    public static void hideFloatView() {
        Logger.logError("");
        if (floatView != null) {
            floatView.hide();
        }
    }

}
