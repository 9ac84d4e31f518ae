/*
 * Gathers device identifiers and build facts as strings for reporting, holding only the
 * application context so an instance does not keep an activity alive. The telephony, MAC and
 * version lookups catch any exception and fall back to an empty string, while the ID, screen and
 * build values pass through as the platform returns them. isCrack only checks whether an su file
 * exists on a fixed list of paths.
 */
package com.gartetra.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;

/**
 * 设备信息，随请求上报；拿不到的项为 ""
 */
public class DeviceInfo {

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getUdid() {
        // ANDROID_ID via SdkUtils; unlike the guarded getters, this can return null.
        return SdkUtils.getDeviceId(context);
    }

    private TelephonyManager getTelephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImei() {
        // Without the phone-state permission these calls throw SecurityException; the catch turns
        // that into an empty string, as the check above does for a null result.
        try {
            String imei = getTelephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImsi() {
        try {
            String imsi = getTelephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMobile() {
        try {
            String number = getTelephony().getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMac() {
        try {
            // Reads only wlan0; a missing interface or a withheld address gives an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits joined by
                // colons, e.g. 0x0A and 0xFF give 0a:ff.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getScreen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    @SuppressWarnings("deprecation")
    public String getSerial() {
        return Build.SERIAL;
    }

    public String getSystemInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPkVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备是否 ROOT（有 su）
     */
    public boolean isCrack() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
