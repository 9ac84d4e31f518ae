/*
 * Callback base class: subclasses override onSuccess to receive results of any type, and it
 * parcels no fields.
 */
package com.gartetra.common;

import android.os.Parcel;
import android.os.Parcelable;

//使用此类提供 public void onSuccess(Object obj) { }接口，用于返回定义不确定的数据
public class ApiListenerInfo implements Parcelable {

    public void onSuccess(Object obj) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
