/*
 * Stand-in for the device-identifier (OAID) SDK's JLibrary, which no package registry serves.
 * This machine has no identifier service, so there is nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
