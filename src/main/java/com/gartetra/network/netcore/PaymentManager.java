/*
 * Holds one pending payment's details in a singleton and turns the server's replies into Message
 * codes on the caller's Handler. configure must run first, because both queryPayStatus and
 * submitCenterPay read context, appId, handler and the stored fields. queryPayStatus reports 6 on
 * success and 7 otherwise. submitCenterPay reports 8 or 18 on success, depending on payType, and 9
 * on failure.
 */
package com.gartetra.network.netcore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gartetra.model.CenterPayResult;
import com.gartetra.model.PayResponse;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.utils.SdkUtils;

/**
 * 支付
 */
public class PaymentManager {
    private static PaymentManager instance = null;

    private PaymentManager() {

    }

    /**
     * Lazily creates the singleton without locking. Every payment shares it, so a second configure
     * overwrites the first payment's fields.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * These fields are set only by configure. Several of them hold parameters whose names differ
     * from the field names, so read configure before reusing one.
     */
    private Context context;
    private int appId;
    private String sessionId = "";
    private String accountName;
    private String payType;
    private String deviceId = "";
    private String subject = "";
    private String amount = "";
    private String roleId;
    private String payTarget = "";
    private String payChar = "";
    private String uid = "";
    private String billNo = "";
    private String remark = "";
    private String platform = "";
    private String channel = "";

    private Handler handler;
    private String productName;
    private String orderNo;
    private String sign;
    private String serverId;

    /**
     * Storage is not name-for-name. ver goes to sessionId, token to accountName, pwd to deviceId,
     * rolename to productName, extrainfo to orderNo and extra to sign.
     */
    public void configure(Context context, int appId, String ver, String token, String subject, String uid, String amount, String paytype, String roleid, String pwd, String paytarget
            , String paychar, String billno, String rolename, String extrainfo, String remark, String extra, String serverId, Handler handler) {
        this.context = context;
        this.appId = appId;
        this.accountName = token;
        this.sessionId = ver;
        this.payType = paytype;
        this.deviceId = pwd;
        this.subject = subject;
        this.amount = amount;
        this.roleId = roleid;
        this.payTarget = paytarget;
        this.payChar = paychar;
        this.uid = uid;
        this.billNo = billno;
        this.handler = handler;

        this.productName = rolename;
        this.orderNo = extrainfo;
        this.sign = extra;

        this.serverId = serverId;
    }

    /**
     * Public and static, so other code can post through the same path. handler must be non-null.
     */
    public static void sendMessage(int code, Object msg, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = code;
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * 查询订单支付状态
     */
    public void queryPayStatus(RequestThread msg) {

        // sessionId goes to getPay as its request key, and accountName as its ver argument.
        String ver = sessionId;
        String token = accountName;
        // The stored amount is the only payment field this query sends. Everything else comes from
        // ApiClient.getPay's own sources.
        ApiClient.getInstance().getPay(context, appId, ver, token, amount, new ResponseCallback() {

            @Override
            public void onError(int error) {
                // On a network error, code 7 carries a String, whereas a server failure sends 7
                // with the PayResponse. Receivers of 7 must handle both types.
                sendMessage(7, "网络连接失败，请检查您的网络连接", handler);
            }

            @Override
            public void onSuccess(Object result) {
                PayResponse po = (PayResponse) result;
                // Code 7 is the default and becomes 6 only when isSuccess is true. Both outcomes
                // send the whole PayResponse.
                int code = 7;
                if (po.isSuccess()) {
                    code = 6;
                }
                // 发送提示信息
                sendMessage(code, po, handler);

            }
        });
    }

    /**
     * 调用服务端充值接口
     */
    public void submitCenterPay(RequestThread msg) {

        // These locals copy the fields, and several of them (uid, amount, subject) shadow the
        // fields of the same name inside this method.
        String uid = this.uid;
        String ver = sessionId;
        String token = accountName;

        String paytarget = payType;
        String amount = this.amount;
        String rolename = roleId;

        String billno = billNo;

        String rolelevel = serverId;
        String roleid = subject;
        String paychar = payTarget;
        String device = deviceId;

        String subject = productName;
        String extrainfo = orderNo;
        String serverid = sign;
        String packageValue = SdkUtils.getPackageName(context);
        // Arguments bind to centerToPay by position, not by local name. After uid and amount come
        // paytarget, then the locals rolename, rolelevel, roleid and paychar fill the paychar,
        // device, billno and extrainfo slots. After that, the field payChar fills the subject
        // slot.
        ApiClient.getInstance().centerToPay(context, appId, ver, token, uid, amount, paytarget, rolename, rolelevel, roleid, paychar
                , payChar, device, billno, subject, extrainfo, serverid, packageValue, new ResponseCallback() {

                    @Override
                    public void onError(int error) {
                        sendMessage(9, "网络连接失败，请检查您的网络连接", handler); // 充值失败
                    }

                    @Override
                    public void onSuccess(Object result) {

                        // payType is compared with equals, so configure must have supplied a
                        // non-null paytype. "5" selects success code 8, and any other value
                        // selects 18.
                        if (payType.equals("5")) {

                            CenterPayResult result_msg = (CenterPayResult) result;
                            int paystatus = 0;
                            if (result_msg.isSuccess()) {
                                paystatus = 8; // 充值成功
                                // 发送提示信息
                                sendMessage(paystatus, result, handler);
                            } else {
                                // 发送提示信息
                                sendMessage(9, "" + result_msg.getMsg(), handler);
                            }

                        } else {
                            CenterPayResult result_msg = (CenterPayResult) result;
                            int paystatus = 0;
                            if (result_msg.isSuccess()) {
                                paystatus = 18; // 充值成功
                                // 发送提示信息
                                sendMessage(paystatus, result, handler);
                            } else {
                                // 发送提示信息
                                sendMessage(9, "" + result_msg.getMsg(), handler);
                            }
                        }
                    }
                });
    }

}
