/*
 * Starts every network request for the SDK. sendRequest wraps the endpoint, callback, parameter
 * map and key in a new HttpRequest, starts it and hands back the started RequestThread. Callers
 * may keep that thread or ignore it. The static endpointMethods table pairs each ApiClient URL
 * with the method "post", and cookie is a shared static string.
 */
package com.gartetra.network.netcore;

import com.gartetra.network.api.HttpRequest;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.api.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class RequestSender {

    /**
     * Public and mutable. Every value is "post", and each key must match an ApiClient URL
     * character for character, including the double slash.
     */
    public static Map<String, String> endpointMethods = new HashMap<>();
    /**
     * Public, static and initially empty. Any code can read or replace it.
     */
    public static String cookie = "";

    static {
        endpointMethods.put("https://api.sdkservice.example//Api/Common/SdkInit","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Common/SdkUpdate","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Common/RequestSMS","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Common/Register","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Common/Login","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Member/GetPay","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Member/CenterToPay","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Member/Loginout","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Common/ResetPwd","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Rolemember/Roleinfo","post");


        endpointMethods.put("https://api.sdkservice.example//Api/Member/UpAppInfo","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Member/getcertificate","post");
        endpointMethods.put("https://api.sdkservice.example//Api/Member/certificateverify","post");

        endpointMethods.put("https://api.sdkservice.example//Api/Member/onlinetime","post");
    }

    /**
     * Builds a fresh HttpRequest for each call. The params map and key are handed over as given,
     * and the request has been started by the time it is returned.
     */
    public static RequestThread sendRequest(String endpoint, ResponseCallback responseCallback, HashMap<String, Object> params, String key) {
        RequestThread th = new HttpRequest(endpoint, responseCallback, params, key);
        th.start();
        return th;
    }

}
