/*
 * Runs the in-game payment page: start() parcels a PaymentInfo into the Intent, and onCreate
 * copies its fields, binds the views with the payment panel hidden, and asks the shared
 * PaymentManager singleton for the pay status. PaymentManager reports back through callbackHandler
 * by message code: 6 fills and reveals the channel grid, 7 handles status and real-name checks, 8
 * opens KLPResultActivity, and 18 or 9 show a one-time ResultDialog. Tapping a channel
 * reconfigures the same singleton and submits the order. Each exit path (back key, back or close
 * image, dialog close) posts what 2 to KLSDK.handler, and the static sActivity is shared with the
 * real-name flow.
 */
package com.gartetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.common.ApiListenerInfo;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.CenterPayResult;
import com.gartetra.model.PayItem;
import com.gartetra.model.PayResponse;
import com.gartetra.model.PaymentInfo;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.netcore.PaymentManager;
import com.gartetra.pay.PayAdapter;
import com.gartetra.utils.Logger;
import com.gartetra.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @主要功能: 支付页面
 */

public class KLPaymentActivity extends KLBaseActivity {

    //存储支付信息
    public PaymentInfo paymentInfo;

    //支付请求的参数信息
    public int appId = 0;
    /**
     * Order fields that readPaymentInfo copies from PaymentInfo and that both configure calls pass
     * positionally to PaymentManager; they stay empty strings until readPaymentInfo runs.
     */
    public String appKey = "";
    public String agent = "";
    public String serverId = "";
    public String billNo = "";
    public String amount = "";
    public String extraInfo = "";
    public String subject = "";
    public String uid = "";
    public String isTest = "";
    public String extraKey = "";
    public String payMode = "";
    public String remark = "";

    //支付参数信息
    private String roleId;
    private String roleName;
    private String roleLevel;

    private String roleExtra;

    //支付类型信息
    private List<PayItem> payChannels;
    private PayAdapter payTypeAdapter;

    /**
     * Static, so it outlives this instance. start() stores the caller here, onCreate fills it with
     * this page only when it is still null, and it is the context handed to KLRealnameActivity.
     */
    private static Activity sActivity;
    private RelativeLayout payLayout;
    private ImageView backImage;
    private ImageView closeImage;
    private TextView usernameText;
    private TextView productNameText;
    private TextView amountText;
    private TextView qqText;
    private TextView serviceQqText;
    private TextView phoneText;

    //支付通道列表
    private GridView typeGrid;
    /**
     * Built on first use only, so once it exists later calls to showResultDialog leave it and its
     * message unchanged.
     */
    private ResultDialog resultDialog;

    //获取查询请求
    private RequestThread queryRequest;
    private RequestThread submitRequest;

    //定义系统提示框是否显示
    private Boolean canStartResult = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name: "lx_view_pay" when SdkConfig.logEnabled is true,
        // otherwise "lx_view_pay2".
        setContentView(SdkConfig.getResourceId(this,SdkConfig.logEnabled?"lx_view_pay":"lx_view_pay2","layout"));

        // Reading the order must come before bindViews, which uses subject, amount and
        // payChannels. startPayment comes last because its replies touch the bound views.
        if (sActivity == null) {
            sActivity = this;
        }

        //获取订单信息
        readPaymentInfo();
        //绑定布局
        bindViews();

        //开始支付
        startPayment();
    }

    /**
     * 开始支付
     */
    public  static void start(Activity activity, PaymentInfo paymentInfo){
        // Set before startActivity so that the null check in onCreate keeps the caller rather than
        // the new page.
        sActivity = activity;
        Intent starter=new Intent(activity,KLPaymentActivity.class);
        Bundle mBundle = new Bundle();
        // The "pay_info" key must match the one readPaymentInfo reads.
        mBundle.putParcelable("pay_info", paymentInfo);
        starter.putExtras(mBundle);
        activity.startActivity(starter);
    }

    /**
     * 提交订单
     */
    private void sendPayRequest(String payway,String payType) {
        // Reconfigures the shared singleton with the chosen payway and payType, unlike the "1" and
        // "" used for the status query. callbackHandler is passed so the submit result reaches
        // this page.
        PaymentManager.getInstance().configure(this, appId, appKey, agent, billNo, uid, amount, payway, payType, serverId, extraInfo, subject, isTest, roleName, roleLevel, roleExtra, roleId,"",callbackHandler);
        PaymentManager.getInstance().submitCenterPay(submitRequest);
    }

    /**
     * Created while the Activity is constructed, so messages run on that thread and may touch
     * views. Returning false passes the message on to Handler's own empty handleMessage.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //提交订单成功
                case 6:
                    // Reveals the panel that bindViews hid, then fills it from the response.
                    payLayout.setVisibility(View.VISIBLE);
                    PayResponse payResponse = (PayResponse)msg.obj;
                    showPayData(payResponse);
                    break;

                //获取订单状态成功
                case 7:
                    // A plain String reply is only shown; this branch neither finishes the page
                    // nor breaks early.
                    if(msg.obj instanceof String){
                        showMsg((String)msg.obj);
                    }else{
                        PayResponse payResponse1 = (PayResponse)msg.obj;
                        // With data present, the real-name and minor flags are stored globally in
                        // SdkConfig. Without data only the message is shown. Both paths reach
                        // finish() unless the real-name branch breaks first.
                        if(payResponse1.getData()!=null){
                            Logger.logDebug("isautonym="+payResponse1.getIsAutonym()+", isnonage="+payResponse1.getIsNonage());
                            SdkConfig.isAutonym = payResponse1.getIsAutonym();
                            SdkConfig.isNonage = payResponse1.getIsNonage();
                            // Any isAutonym other than 1 sends the user to real-name
                            // verification. Only a "success" result restarts the status query; any
                            // other result closes this page.
                            if(SdkConfig.isAutonym != 1){
                                showMsg(TextUtils.isEmpty(payResponse1.getMsg())?"请先实名后再支付！":payResponse1.getMsg());
                                KLRealnameActivity.startRealNameActivity(KLPaymentActivity.sActivity,3, new ApiListenerInfo() {
                                    @Override
                                    public void onSuccess(Object v) {
                                        if(v!=null && "success".equals(v.toString())){
                                            startPayment();
                                        }else{
                                            finish();
                                        }
                                    }
                                }, "success");
                                // This break skips finish() so the page stays open under the
                                // real-name screen; its listener later either restarts the query
                                // or closes the page.
                                break;
                            }
                            Toast.makeText(KLPaymentActivity.this, payResponse1.getMsg(), Toast.LENGTH_LONG).show();
                        }else{
                            showMsg(payResponse1.getMsg());
                        }
                        finish();
                    }


                    break;

                //支付成功
                case 8:
                    // Passes 10 as the result type, which openResultPage also uses as the request
                    // code that onActivityResult checks.
                    openResultPage(10, ((CenterPayResult)msg.obj).getPayUrl());
                    break;

                //支付失败
                case 18:
                    // Code 18 carries a CenterPayResult whose msg is shown, while code 9 carries
                    // the message text directly.
                    CenterPayResult result = (CenterPayResult)msg.obj;
                    showResultDialog(result.getMsg());
                    break;

                //支付结果未知
                case 9:
                    showResultDialog((String)msg.obj);
                    break;
            }
            return false;
        }
    });

    /**
     * 开始支付
     */
    private void startPayment() {
        // An empty uid, after falling back to SdkConfig.uid, means the user is not logged in,
        // so the page closes at once.
        if(!TextUtils.isEmpty(uid)){
            // The status query uses payway "1" and an empty payType. Channel submits later use "2"
            // or "5" with the channel type.
            PaymentManager.getInstance().configure(this, appId, appKey, agent, billNo, uid, amount, "1", "", serverId, extraInfo, subject, isTest, roleName, roleLevel, roleExtra, roleId,"",callbackHandler);
            PaymentManager.getInstance().queryPayStatus(queryRequest);
        }else{
            showMsg("请先登录");
            finish();
        }
    }

    //获取上一个页面传递过来的订单信息
    public void readPaymentInfo() {
        if(getIntent() != null){
            paymentInfo = getIntent().getParcelableExtra("pay_info");
            appId = paymentInfo.getAppid();
            appKey = paymentInfo.getAppKey();
            agent = paymentInfo.getAgent();
            serverId = paymentInfo.getServerid();
            billNo = paymentInfo.getBillno();
            amount = paymentInfo.getAmount();
            extraInfo = paymentInfo.getExtrainfo();
            subject = paymentInfo.getSubject();
            uid = paymentInfo.getUid();
            payMode = "0";
            // A uid missing from the order falls back to SdkConfig.uid.
            if(TextUtils.isEmpty(uid)){
                uid = SdkConfig.uid;
            }
            isTest = paymentInfo.getIstest();

            roleName = paymentInfo.getRolename();
            roleLevel = paymentInfo.getRolelevel();
            roleId = paymentInfo.getRoleid();
            // Starts empty so bindViews can attach an adapter before the server's channel list
            // arrives.
            payChannels = new ArrayList<>();
        }
    }

    //绑定布局
    private void bindViews() {
        // Kept hidden until message 6 delivers the pay data.
        payLayout = (RelativeLayout)findViewById(SdkConfig.getResourceId(this,"pay_relative","id"));
        payLayout.setVisibility(View.GONE);

        backImage = (ImageView)findViewById(SdkConfig.getResourceId(this,"back_img","id"));
        usernameText = (TextView)findViewById(SdkConfig.getResourceId(this,"username_text","id"));
        productNameText = (TextView)findViewById(SdkConfig.getResourceId(this,"productname_text","id"));
        amountText = (TextView)findViewById(SdkConfig.getResourceId(this,"amount_text","id"));

        // When subject or amount is empty, the layout's own text stays in place.
        if (!TextUtils.isEmpty(subject)) {
            productNameText.setText(subject);
        }
        if (!TextUtils.isEmpty(amount)) {
            amountText.setText(amount);
        }

        qqText = (TextView)findViewById(SdkConfig.getResourceId(this,"qq_text","id"));

        //显示客服qq，点击后打开手机QQ聊天
        qqText.setText(SdkConfig.cacheParams.get("qq"));
        // The QQ number is read once here, so a later change to cacheParams does not affect this
        // click handler.
        final String qqNumber = qqText.getText().toString();
        qqText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The chat URI is fired only when the QQ package is found; otherwise a toast says
                // QQ is not installed.
                if(isAppInstalled(KLPaymentActivity.this, "com.tencent.mobileqq")){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber+"&version=1")));
                }else{
                    Toast.makeText(KLPaymentActivity.this, "未安装手机QQ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //服务qq
        serviceQqText = (TextView)findViewById(SdkConfig.getResourceId(this,"kfqq_text","id"));
        phoneText = (TextView)findViewById(SdkConfig.getResourceId(this,"phone_text","id"));
        typeGrid = (GridView)findViewById(SdkConfig.getResourceId(this,"type_grid","id"));

        // This adapter is replaced in showPayData together with payChannels.
        payTypeAdapter = new PayAdapter(this,payChannels);
        typeGrid.setAdapter(payTypeAdapter);

        // 选择支付方式后提交订单
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

             @Override
             public void onItemClick(AdapterView<?> parent,View view, int position, long id){
                 // position indexes payChannels, which showPayData swaps in step with the adapter
                 // so that the grid cells and list entries line up.
                 PayItem item = payChannels.get(position);

                 // 平台币支付使用 "2"，其他方式使用 "5"
                 if(item.getType().equals("platform")){
                     // The channel type also travels as payType, so the server sees both the
                     // payway code and the raw type.
                     sendPayRequest("2",""+item.getType());
                 }else{
                     sendPayRequest("5",""+item.getType());
                 }
             }
        });

        //点击返回按钮
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back and close images behave the same way: they notify the game side and
                // then close the page.
                notifyClose("close");
                finish();
            }
        });

        //点击关闭按钮
        closeImage = (ImageView)findViewById(SdkConfig.getResourceId(this,"close_img","id"));
        closeImage.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                notifyClose("close");
                finish();
            }
        });
    }


    //绑定服务端返回的支付数据
    public void showPayData(PayResponse payResponse) {
        try {
            // A new adapter is built over the server's list. Any exception, for example from a
            // null response, is swallowed and leaves the page partly filled.
            payChannels = payResponse.getPayTypes();
            payTypeAdapter = new PayAdapter(this, payChannels);
            payTypeAdapter.notifyDataSetChanged();
            typeGrid.setAdapter(payTypeAdapter);
            serviceQqText.setText(""+SdkConfig.cacheParams.get("qq"));
            phoneText.setText(SdkConfig.cacheParams.get("phone"));
            String userName = SdkConfig.account;
            // Shows the account, or the uid when there is no account.
            if(userName==null || userName.equals("")){
                userName = SdkConfig.uid;
            }
            usernameText.setText(""+userName);
            productNameText.setText(subject);
        } catch (Exception e) {
        }
    }

    public void showResultDialog(final String msg) {
        if(resultDialog == null){
            // The dialog style is resolved by name at runtime; getIdentifier returns 0 when no
            // such style exists.
            resultDialog = new ResultDialog(this, getResources().getIdentifier("lx_dialog_style", "style", getPackageName()), msg, new ResultDialog.ResultListener() {
                @Override
                public void onClick(String data) {
                    Logger.logDebug("callBack: show");
                    // Only a "close" reply acts: it dismisses the dialog, notifies the game side
                    // and finishes the page.
                    if (data.equals("close")) {
                        resultDialog.dismiss();
                        notifyClose("close");
                        finish();
                    }
                }
            });
            resultDialog.setCancelable(false);
            resultDialog.show();
        }

    }

    //判断手机是否安装应用
    public boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try
        {
            // MATCH_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // such a package still counts as installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 打开支付结果页面
     */
    public void openResultPage(int type, String url) {
        // The flag stops a second result page from opening while one is up. Only onActivityResult
        // with request code 10 and non-null data sets it back to true.
        if (canStartResult) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("type", type);
            intent.setClass(this, KLPResultActivity.class);
            // type doubles as the request code, so only a type of 10 is handled when the page
            // returns.
            startActivityForResult(intent, type);
            canStartResult = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing more happens here, and canStartResult keeps its false value.
        if(data == null){
            return;
        }
        if (requestCode == 10) {
            canStartResult = true;
            String result = data.getStringExtra("result");
            // The "result" extra from KLPResultActivity becomes the dialog message.
            showResultDialog(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //回调关闭这个页面 通知游戏端
    public void notifyClose(String msg){
        // Sends what 2 with the given text to the SDK-wide KLSDK.handler so the game side learns
        // that the page has closed.
        Logger.logDebug("callBack: show");
        Message callBackMsg = new Message();
        callBackMsg.obj = msg;
        callBackMsg.what = 2;
        KLSDK.handler.sendMessage(callBackMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyClose("close");
        }
        // Returning super's result keeps the default back handling, which closes the page after
        // the notification.
        return super.onKeyDown(keyCode, event);
    }
}
