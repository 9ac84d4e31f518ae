/*
 * Starts the device-identifier SDK and keeps the identifiers it reports in static fields shared by
 * all instances. The constructor initialises the library, then registers this object as the
 * listener. The SDK later calls OnSupport, which records whether the device supports the
 * identifiers and stores them. Until that callback arrives, getOaid returns an empty string.
 */
package com.gartetra.utils;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {

	private static boolean supported = false;
	private static String oaid = "";
	private static String vaid = "";
	private static String aaid = "";

	public OaidHelper(Context context) {
		try {
			// Step 1: 必要的初始化
			JLibrary.InitEntry(context);

			// Step 2: 开始获取，返回错误码
			int result = initSdk(context);

			// These return codes force supported to false; any other code leaves the flag
			// unchanged.
			if (result == 1008612
					|| result == 1008613
					|| result == 1008611
					|| result == 1008614
					|| result == 1008615) {
				// 初始化失败的返回码
				supported = false;
			}
			
			Logger.logError(this.getClass().getSimpleName() + " return value: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int initSdk(Context context) {
		return MdidSdkHelper.InitSdk(context, true, this);
	}

	public static String getOaid() {
		return oaid;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("isSupportOaid:" + supported).append(" ");
		sb.append("oaid:" + oaid).append(" ");
		sb.append("vaid:" + vaid).append(" ");
		sb.append("aaid:" + aaid).append(" ");
		return sb.toString();
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier supplier) {
		supported = isSupport;

		if (isSupport) {
			// 保存获取到的id
			oaid = supplier.getOAID();
			vaid = supplier.getVAID();
			aaid = supplier.getAAID();
		}
	}
}
