/*
 * Stand-in for the device-identifier (OAID) SDK's MdidSdkHelper, which no package registry serves.
 * This machine has no identifier service: InitSdk reports "not supported" to the listener and
 * returns the not-supported code.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static final int NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return NOT_SUPPORTED;
    }
}
