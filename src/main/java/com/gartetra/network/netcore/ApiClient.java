/*
 * Builds the request parameters for each SDK server endpoint and sends them through
 * RequestSender.sendRequest. Each method starts from the same base: appid, ver and usually device
 * type, udid, SDK and package versions and a millisecond requestid. Session fields (sessid, token,
 * uid) are read from the static SdkConfig at call time, and device fields come from one DeviceInfo
 * that is created on first use and then reused. Most methods return the started RequestThread.
 * reportOnlineTime, getCertificate and verifyCertificate return nothing, and the result reaches
 * the caller only through the ResponseCallback.
 */
package com.gartetra.network.netcore;

import android.content.Context;

import com.gartetra.config.SdkConfig;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.network.api.RequestThread;
import com.gartetra.utils.DeviceInfo;
import com.gartetra.utils.LoginLauncher;
import com.gartetra.utils.OaidHelper;

import java.util.HashMap;

/**
 * A process-wide singleton. Its only instance state is the cached deviceInfo, so every caller
 * shares the device data gathered on the first request.
 */
public class ApiClient {
    private static ApiClient instance = null;
    /**
     * This value is not changed anywhere in this class. It is sent as "device" by every method
     * except reportOnlineTime, getCertificate and verifyCertificate.
     */
    private static int deviceType = 1;  // 设备类型
    /**
     * Package-private and filled lazily. The Context of the first request that finds it null is
     * the one used to build it, and later Contexts are ignored for device data.
     */
    DeviceInfo deviceInfo;

    private ApiClient() {}

    /**
     * Creates the instance on the first call without any locking, then returns that same object on
     * every later call.
     */
    public static ApiClient getInstance() {
        if(instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The only request that sends screen, serial, mobile, systeminfo, model, imsi, mac, iscrack
     * and issimulator. It sends no sessid or token.
     */
    public RequestThread sdkInit(Context ctx, int appId, String key, String ver, ResponseCallback responseCallback) {
        // The same lazy-init guard opens every request method, so any of them can be the first
        // call that creates deviceInfo.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid
        params.put("imei", deviceInfo.getImei());
        params.put("screen", deviceInfo.getScreen());
        params.put("serial", deviceInfo.getSerial());         //序列号
        params.put("mobile", deviceInfo.getMobile());
        params.put("systeminfo", deviceInfo.getSystemInfo());         //  手机系统信息
        // requestid is System.currentTimeMillis(), so two requests built in the same millisecond
        // carry the same id.
        params.put("requestid", System.currentTimeMillis());        // 请求id(时间戳)
        params.put("sysversion", deviceInfo.getSysVersion());        // 操作系统版本
        params.put("sdkversion", SdkConfig.sdkVersion);       // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());         // 客户端版本号
        params.put("model", deviceInfo.getModel());           // 设备型号
        params.put("imsi", deviceInfo.getImsi());             // imsi
        params.put("mac", deviceInfo.getMac());               // mac
        // idfa, idfv and ua are always sent as empty strings from this method.
        params.put("idfa", "");                     // idfa 广告标识
        params.put("idfv", "");                     // idfv   供应商标识符/供应商标识
        // iscrack is sent as the string "1" or "0". issimulator, by contrast, is put in the map
        // exactly as isSimulator returns it.
        params.put("iscrack", deviceInfo.isCrack() ? "1" : "0");              // 设备是否越狱(或ROOT)
        params.put("ua", "");           // ua
        params.put("oaid", OaidHelper.getOaid());           // oaid
        params.put("issimulator", LoginLauncher.getInstance().isSimulator(ctx));
        // Each URL in this class appears verbatim, including the double slash after the host, as a
        // key in RequestSender.endpointMethods. Editing one without the other breaks any lookup
        // that relies on an exact match.
        String url = "https://api.sdkservice.example//Api/Common/SdkInit";
        // The caller's key is passed through unchanged to the HttpRequest that RequestSender
        // creates.
        return RequestSender.sendRequest(url, responseCallback, params, key);
    }

    /**
     * 获取支付结果
     */
    public RequestThread getPay(Context ctx, int appId, String key, String ver, String amount, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // Unlike sdkInit, this request carries the session: sessid, token and uid all come from
        // SdkConfig, not from arguments. The amount string is sent as given.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid
        params.put("sdkversion", SdkConfig.sdkVersion);     // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());       // 客户端版本号
        params.put("requestid", System.currentTimeMillis());  // 请求id(时间戳)
        params.put("sessid", SdkConfig.channelUid);       // sessid
        params.put("token", SdkConfig.channelToken);           // token
        params.put("oaid", OaidHelper.getOaid());           // oaid
        // sdkflag carries SdkConfig.buildDate. Only getPay and login send it.
        params.put("sdkflag", SdkConfig.buildDate);
        params.put("uid", SdkConfig.uid);        // uid
        params.put("amount", amount);

        String url = "https://api.sdkservice.example//Api/Member/GetPay";
        return RequestSender.sendRequest(url, cb, params, key);
    }

    /**
     * 请求短信接口
     */
    public RequestThread requestSms(Context ctx, int appId, String key, String ver, String mobile, String type, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // Sends the base and session fields plus the caller's mobile and type, with no sdkflag and
        // no uid.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid
        params.put("sdkversion", SdkConfig.sdkVersion);     // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());       // 客户端版本号
        params.put("requestid", System.currentTimeMillis());  // 请求id(时间戳)
        params.put("sessid", SdkConfig.channelUid);       // sessid
        params.put("token", SdkConfig.channelToken);           // token

        params.put("mobile", mobile); // 手机号码
        params.put("type", type); // 类型
        params.put("oaid", OaidHelper.getOaid());           // oaid

        String url ="https://api.sdkservice.example//Api/Common/RequestSMS";
        return RequestSender.sendRequest(url, cb, params, key);
    }

    /**
     * 注册请求
     *
     * @param uname     用户名
     * @param password  密码
     * @param verifycode    验证码
     * @param visitor   是否为游客的识别
     */
    public RequestThread register(Context ctx, int appId, String key, String ver, String uname, String password, String verifycode, String visitor, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // uname, password, verifycode and visitor are put into the map exactly as passed. This
        // method does not transform any of them.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid
        params.put("sdkversion", SdkConfig.sdkVersion);     // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());       // 客户端版本号
        params.put("requestid", System.currentTimeMillis());  // 请求id(时间戳)
        params.put("sessid", SdkConfig.channelUid);       // sessid
        params.put("token", SdkConfig.channelToken);           // token

        params.put("uname", uname); // 用户名
        params.put("password", password); // 密码
        params.put("verifycode", verifycode); // 验证码
        params.put("visitor", visitor); // 是否为游客的识别
        params.put("oaid", OaidHelper.getOaid());           // oaid

        String url = "https://api.sdkservice.example//Api/Common/Register";

        return RequestSender.sendRequest(url, cb, params, key);
    }

    //区服数据上传
    public RequestThread uploadRoleInfo(Context ctx, int appId, String key, String ver, String uid, String server_id, String server_name, String role_id, String role_name, String role_level, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // This request sends no sdkversion, pkversion, requestid or token. idfa is always an empty
        // string.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid

        params.put("serverid", server_id); //区服id
        params.put("servername", server_name); //服务器名字
        params.put("roleid", role_id); // 角色ID
        params.put("sessid", SdkConfig.channelUid);       // sessid

        params.put("uid", uid);           // uid
        params.put("idfa", "");           // idfa

        params.put("rolename", role_name); //角色名称
        params.put("rolelevel", role_level); //角色等级
        params.put("oaid", OaidHelper.getOaid());           // oaid

        String url = "https://api.sdkservice.example//Api/Rolemember/Roleinfo";

        // The uid argument is sent as given, not SdkConfig.uid.
        return RequestSender.sendRequest(url, cb, params, key);
    }

    /**
     * 充值下单请求
     */
    public RequestThread centerToPay(Context ctx, int appId, String key, String ver, String uid, String amount, String paytarget, String paychar, String device, String billno
            , String extrainfo, String subject, String serverid, String istest, String rolename, String rolelevel, String roleid, String packageValue, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // Parameters bind by position. The caller's order matters because every argument from uid
        // to packageValue is a String and the compiler cannot catch a swap.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid
        params.put("sdkversion", SdkConfig.sdkVersion);     // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());       // 客户端版本号
        params.put("requestid", System.currentTimeMillis());  // 请求id(时间戳)
        params.put("sessid", SdkConfig.channelUid);       // sessid
        params.put("token", SdkConfig.channelToken);           // token
        params.put("uid", uid);           // uid

        params.put("amount", amount); //充值金额
        params.put("paytarget", paytarget); // 支付平台
        params.put("paychar", paychar); // 用户的支付平台标志
        // The argument named device is sent under the key "pwd". The "device" key already holds
        // deviceType.
        params.put("pwd", device);
        params.put("billno", billno); // 充值订单号

        params.put("extrainfo", extrainfo); // 透传参数
        params.put("subject", subject); // 商品名
        params.put("serverid", serverid); // 区服id
        params.put("istest", istest);

        params.put("rolename", rolename); // 角色名称
        params.put("rolelevel", rolelevel); // 角色等级
        params.put("roleid", roleid); // 角色id
        // packageValue goes out under the key "package". PaymentManager fills it with the app's
        // package name.
        params.put("package", packageValue); // 传包的标示
        params.put("oaid", OaidHelper.getOaid());

        String url = "https://api.sdkservice.example//Api/Member/CenterToPay";

        return RequestSender.sendRequest(url, cb, params, key);
    }

    // 上报游戏在线时长
    public void reportOnlineTime(Context ctx, String ver, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", ver);             // ver
        params.put("imei", deviceInfo.getImei());           // imei
        params.put("appid", SdkConfig.appId);       // appid
        params.put("oaid", OaidHelper.getOaid());             // oaid
        params.put("udid", deviceInfo.getUdid());           // udid
        params.put("uid", SdkConfig.uid);             // uid
        params.put("sessid", SdkConfig.channelUid);         // sessid

        // minutetime is the same SdkConfig.minuteTime value that OnlineTimer uses as its
        // interval in minutes.
        params.put("minutetime", SdkConfig.minuteTime);     // 上报时间时长阈值

        String url = "https://api.sdkservice.example//Api/Member/onlinetime";
        // 异步请求
        RequestSender.sendRequest(url, cb, params, SdkConfig.appKey);
    }

    // 实名认证请求
    public void getCertificate(Context ctx, String appid, String ver, String key, String uid, ResponseCallback cb) {
        // uid is taken from the argument here, while verifyCertificate sends
        // SdkConfig.uid as uid.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", ver);             // ver
        params.put("imei", deviceInfo.getImei());           // imei
        // appid is a String here, while the int-based methods put an Integer into the same key.
        params.put("appid", appid);       // appid
        params.put("oaid", OaidHelper.getOaid());             // oaid
        params.put("sessid", SdkConfig.channelUid);             // sessid
        params.put("udid", deviceInfo.getUdid());           // udid
        params.put("uid", uid);             // uid

        String url = "https://api.sdkservice.example//Api/Member/getcertificate";
        // 异步请求
        RequestSender.sendRequest(url, cb, params, key);
    }

    // 实名认证验证
    public void verifyCertificate(Context ctx, String appid, String ver, String key, String truename, String idcard, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", ver);             // ver
        params.put("imei", deviceInfo.getImei());           // imei
        params.put("appid", appid);       // appid
        params.put("oaid", OaidHelper.getOaid());             // oaid
        params.put("sessid", SdkConfig.channelUid);             // sessid
        params.put("udid", deviceInfo.getUdid());           // udid

        // truename and idcard are sent as given, and uid comes from SdkConfig.uid rather than from
        // a parameter.
        params.put("truename", truename);       // 用户真实姓名
        params.put("idcard", idcard);           // 身份证号码

        params.put("uid", SdkConfig.uid);             // uid

        String url = "https://api.sdkservice.example//Api/Member/certificateverify";
        // 异步请求
        RequestSender.sendRequest(url, cb, params, key);
    }

    // 获取版本号更新
    public RequestThread sdkUpdate(Context ctx, int appid, String key, String ver, ResponseCallback responseCallback) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // Unlike the other versioned requests, sdkUpdate sends no udid, although it still builds
        // deviceInfo for pkversion.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("ver", ver);
        params.put("device", deviceType);

        params.put("sdkversion", SdkConfig.sdkVersion);
        params.put("pkversion", deviceInfo.getPkVersion());
        params.put("requestid", System.currentTimeMillis());
        params.put("sessid", SdkConfig.channelUid);
        params.put("token", SdkConfig.channelToken);
        params.put("oaid", OaidHelper.getOaid());

        String url = "https://api.sdkservice.example//Api/Common/SdkUpdate";
        return RequestSender.sendRequest(url, responseCallback, params, key);
    }

    /**
     * 登录请求接口
     */
    public RequestThread login(Context ctx, int appId, String key, String ver, String uname, String password, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // Same base and session fields as register, plus uname and password as given and the
        // sdkflag build marker.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid
        params.put("sdkversion", SdkConfig.sdkVersion);     // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());       // 客户端版本号
        params.put("requestid", System.currentTimeMillis());  // 请求id(时间戳)
        params.put("sessid", SdkConfig.channelUid);       // sessid
        params.put("token", SdkConfig.channelToken);           // token

        params.put("uname", uname); // 用户名
        params.put("password", password); // 密码
        params.put("oaid", OaidHelper.getOaid());           // oaid
        params.put("sdkflag", SdkConfig.buildDate);

        String url = "https://api.sdkservice.example//Api/Common/Login";
        return RequestSender.sendRequest(url, cb, params, key);
    }


    /**
     * The new password goes under the key "pwd" together with the SMS verifycode and the caller's
     * from value.
     */
    public RequestThread resetPassword(Context ctx, int appId, String key, String ver, String mobile, String verifycode, String pwd, String from, ResponseCallback cb) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("ver", ver);
        params.put("device", deviceType); //设备类型
        params.put("udid", deviceInfo.getUdid()); //udid

        params.put("sdkversion", SdkConfig.sdkVersion);     // sdk版本号
        params.put("pkversion", deviceInfo.getPkVersion());       // 客户端版本号
        params.put("requestid", System.currentTimeMillis());  // 请求id(时间戳)
        params.put("sessid", SdkConfig.channelUid);       // sessid
        params.put("token", SdkConfig.channelToken);           // token

        params.put("mobile", mobile); // 手机号码
        params.put("verifycode", verifycode); // 验证码
        params.put("pwd", pwd); // 密码
        params.put("from", from); // 来源
        params.put("oaid", OaidHelper.getOaid());           // oaid

        String url = "https://api.sdkservice.example//Api/Common/ResetPwd";
        return RequestSender.sendRequest(url, cb, params, key);
    }

    public RequestThread logout(Context ctx, int appid, String key, String ver, ResponseCallback responseCallback) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(ctx);
        }
        // The logout request carries only the base, session and oaid fields. It sends no uid.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("ver", ver);
        params.put("device", deviceType);
        params.put("udid", deviceInfo.getUdid());

        params.put("sdkversion", SdkConfig.sdkVersion);
        params.put("pkversion", deviceInfo.getPkVersion());
        params.put("requestid", System.currentTimeMillis());
        params.put("sessid", SdkConfig.channelUid);
        params.put("token", SdkConfig.channelToken);
        params.put("oaid", OaidHelper.getOaid());

        String url = "https://api.sdkservice.example//Api/Member/Loginout";
        return RequestSender.sendRequest(url, responseCallback, params, key);
    }
}
