/*
 * Static entry point the game calls for init, login, payment, exit, role reporting and account
 * switching. Most public calls store settings in SdkConfig and a listener in a static field, then
 * start an activity or a network request. Results come back either through ResponseCallback
 * objects or as messages on the static handler, which routes them by message code to the stored
 * listeners. The shared state includes mContext from initInterface, the single apiListenerInfo
 * slot that login, payment and certificate calls reuse, and the user listener from
 * setUserListener. The forced-offline path in the handler reads both mContext and the user
 * listener.
 */
package com.gartetra.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gartetra.activity.KLLoginActivity;
import com.gartetra.activity.KLPaymentActivity;
import com.gartetra.activity.KLRealnameActivity;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.PaymentInfo;
import com.gartetra.model.ResLogin;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.network.netcore.ApiClient;
import com.gartetra.network.netcore.ExitRequester;
import com.gartetra.network.netcore.InitRequest;
import com.gartetra.network.netcore.OnlineTimer;
import com.gartetra.utils.AccountStore;
import com.gartetra.utils.DataStore;
import com.gartetra.utils.FloatManager;
import com.gartetra.utils.ImageLoaderHelper;
import com.gartetra.utils.LoginLauncher;
import com.gartetra.utils.Logger;
import com.gartetra.utils.OaidHelper;
import com.gartetra.utils.SdkUtils;
import com.gartetra.view.AlertHelper;
import com.gartetra.view.Exitdialog;

import java.util.HashMap;
import java.util.List;

public class KLSDK  {

    /**
     * Kept static so the click listener created in exit can dismiss its own dialog; each exit call
     * replaces it.
     */
    private static Exitdialog exitdialog;
    private static RequestThread roleInfoTask;
    /**
     * Set by exit and read by handler cases 11 and 20.
     */
    private static ExitListener mExitListener;
    /**
     * Set only by initInterface; handler case 23 casts it to Activity, so it must be an Activity
     * by then.
     */
    private static Context mContext = null;
	/**
	 * Single shared result slot: login, payment and getCertificateData each overwrite it, and
	 * handler cases 1 and 2 and the certificate callback deliver to whichever listener was stored
	 * last.
	 */
	public static ApiListenerInfo apiListenerInfo;
	public static UserApiListenerInfo userlistenerinfo;

    /**
     * Built with only a callback, so it uses the looper of the thread that first loads this class.
     * Any exception in a case is caught and dropped. Returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    public static Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                	case 1:
                        apiListenerInfo.onSuccess(message.obj);
                    break;
                    // Codes 11 and 20 both end the exit flow successfully; exit hands this handler
                    // to ExitRequester.
                    case 11:
                    case 20:
                        mExitListener.ExitSuccess("exit");
                    break;
                	case 2:
                    	apiListenerInfo.onSuccess(message.obj);
                    break;
                    // Forced offline: forceRealname is cleared and the float hidden first, so
                    // onResume does not show the float again while the notice or real-name screen
                    // is up.
                    case 23:
                        // 强制下线
                        SdkConfig.forceRealname = false;
                        FloatManager.hideFloatView();
                        // An isAutonym of 1 shows a confirm dialog whose confirmation reports
                        // logoutAccount to the user listener; any other value opens the real-name
                        // screen in mode 4.
                        if(SdkConfig.isAutonym == 1) {
                            AlertHelper.showConfirm(mContext, message.obj.toString(), 10, new AlertHelper.ConfirmCallback() {
                                @Override
                                public void OnSuccess() {
                                    userlistenerinfo.onLogout("logoutAccount");
                                }
                            });
                        } else {
                            KLRealnameActivity.startRealNameActivity((Activity) mContext, 4, new ApiListenerInfo() {
                                @Override
                                public void onSuccess(Object obj) {
                                    // Only a result of force restores forceRealname, the float
                                    // view and the online timer; other results leave them off.
                                    if (((String) obj).equals("force")) {
                                        SdkConfig.forceRealname = true;
                                        FloatManager.showFloatView();
                                        //启动耗时器
                                        OnlineTimer.getInstance().startOnlineTimer((Activity) mContext);
                                    }
                                }
                            }, "force");
                        }
                        break;
                    // Logout notice: message.obj is passed unchanged to the user listener.
                    case 3:
                        userlistenerinfo.onLogout(message.obj);
                        break;
                    default:
                    break;
                }
            }catch(Exception e){
            }
            return false;
        }
    });

    /**
     * Repeats the three steps of KLApplication.onCreate, so it can be called from an Application
     * class of the app's own.
     */
    public static void applicationInit(Context context) {
        ImageLoaderHelper.getInstance().init(context);
        Logger.logDebug(new OaidHelper(context).toString());
        Logger.logDebug("targetSdkVer=" + context.getApplicationInfo().targetSdkVersion);
    }

    /**
     * Returns true only on the main thread. Otherwise it logs a warning naming the method and
     * returns false, which most lifecycle hooks use to return early.
     */
    private static boolean checkMainThread(String method){
        boolean inMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if(!inMainThread){
            Logger.logError("***CP请注意***当前方法" + method + "调用不在主线程内，建议在主线程，不然会出现线程安全问题！！！");
        }
        return inMainThread;
    }
		

    /**
     * Stores the listener for the handler and shows a dialog styled by the lx_dialog_style
     * resource.
     */
    public static void exit(final Activity activity, final ExitListener exitlistener) {
        Logger.logDebug("---exit--");
        mExitListener = exitlistener;

        // Style and view ids are looked up by resource name at run time; getIdentifier returns 0
        // when a name is missing.
        exitdialog = new Exitdialog(activity, SdkConfig.getResourceId(activity, "lx_dialog_style", "style"),
                new Exitdialog.Exitdialoglistener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == SdkConfig.getResourceId(activity, "dialog_exit", "id")) {
                            // Success is not reported here; handler cases 11 and 20 are the path
                            // that calls ExitSuccess.
                            ExitRequester.requestExit(activity, handler);
                        } else if (v.getId() == SdkConfig.getResourceId(activity, "dialog_cancel", "id")) {
                            exitlistener.fail("fail");
                        } else {
                            // Clicks on views other than the two buttons keep the dialog open.
                            return;
                        }
                        exitdialog.dismiss();
                    }
                });
        exitdialog.show();
    }

    /**
     * Requires a logged-in user: with an empty SdkConfig.uid it only logs and returns, leaving the
     * previous listener in place.
     */
    public static void getCertificateData(Context context, ApiListenerInfo listener) {
        if(TextUtils.isEmpty(SdkConfig.uid)) {
            Logger.logError("请先登录");
            return;
        }
        apiListenerInfo = listener;
        String channel = SdkUtils.getAgent(context);
        // appId is sent as a string. On error only a log line is written and no listener is
        // called.
        ApiClient.getInstance().getCertificate(context, SdkConfig.appId+"", channel, SdkConfig.appKey, SdkConfig.uid, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                Logger.logError("getCertificateData error,statusCode is:" + errorCode);
            }

            @Override
            public void onSuccess(Object obj) {
                // Reads the static field when the response arrives, so a listener stored by a
                // later login or payment call receives this result instead.
                apiListenerInfo.onSuccess(obj);
            }
        });
    }

    /**
     * Stores the context for later use by the handler, fills appId, appKey and agentId in
     * SdkConfig, then constructs an InitRequest without keeping the instance. Any exception
     * reports 初始化失败 through fail.
     */
    public static void initInterface(final Context context, final int appId, final String appKey, final InitListener initlistener){
    	try {
            mContext = context;
			SdkConfig.appId = appId;
			SdkConfig.appKey = appKey;
            SdkConfig.agentId = SdkUtils.getAgent(context);
			new InitRequest(context, SdkConfig.agentId, true, initlistener);
    	} catch (Exception e) {
    		e.printStackTrace();
    		initlistener.fail("初始化失败");
    	}
    }

    
    /**
     * Only the login-activity path stores the listener. When loginActivityEnabled is false,
     * LoginLauncher is used and apiListenerInfo keeps its previous value. Exceptions are caught
     * and ignored, so a failed launch reports nothing.
     */
    public static void login(final Activity activity, int appId, String appKey, ApiListenerInfo apiListenerInfo) {
        try {
            SdkConfig.appId = appId;
            SdkConfig.appKey = appKey;
            if(SdkConfig.loginActivityEnabled) {
                KLSDK.apiListenerInfo = apiListenerInfo;
                KLLoginActivity.launch(activity);
            } else {
                LoginLauncher.launch(activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This hook and the onCreate, onDestroy, onNewIntent, onRestart, onStart and onStop hooks only
     * log the call and warn when called off the main thread.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.logDebug("onActivityResult");
        if(!checkMainThread("onActivityResult")) {
            return;
        }
    }

    public static void onCreate(Activity activity) {
        Logger.logDebug("onCreate:" + activity.getLocalClassName());
        if(!checkMainThread("onCreate")) {
            return;
        }
    }

    public static void onDestroy(Activity activity) {
        Logger.logDebug("onDestroy:" + activity.getLocalClassName());
        if(!checkMainThread("onDestroy")) {
            return;
        }
    }

    public static void onNewIntent(Intent intent) {
        Logger.logDebug("onNewIntent");
        if(!checkMainThread("onNewIntent")) {
            return;
        }
    }

    /**
     * Unlike most hooks, this one still hides the float view when called off the main thread.
     */
    public static void onPause(Activity activity) {
        Logger.logDebug("onPause:" + activity.getLocalClassName());
        checkMainThread("onPause");
        FloatManager.hideFloatView();
    }

    public static void onRestart(Activity activity) {
        Logger.logDebug("onRestart:" + activity.getLocalClassName());
        if(!checkMainThread("onRestart")) {
            return;
        }
    }

    public static void onResume(Activity activity) {
        Logger.logDebug("onResume:" + activity.getLocalClassName());
        checkMainThread("onResume");
        // The float is shown only while forced real-name is active; handler case 23 and
        // switchAccount can switch that off.
        if(SdkConfig.forceRealname) {
            FloatManager.showFloatView();
        }
    }

    public static void onStart(Activity activity) {
        Logger.logDebug("onStart:" + activity.getLocalClassName());
        if(!checkMainThread("onStart")) {
            return;
        }
    }

    public static void onStop(Activity activity) {
        Logger.logDebug("onStop:" + activity.getLocalClassName());
        if(!checkMainThread("onStop")) {
            return;
        }
    }

    /**
     * Takes effect only in a debuggable build. When the FLAG_DEBUGGABLE bit of the app flags is 0,
     * enabled is ignored and nothing is logged.
     */
    public static void openLog(Context context, boolean enabled) {
        try {
            boolean isDebug = (((context.getApplicationInfo().flags) & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            if(isDebug) {
                Logger.setLogEnabled(enabled);
                Log.e("gartetra", "当前为DEBUG模式，日志状态：" + Logger.isLogEnabled());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * An empty subject only logs a warning, and the payment still starts. appId and appKey are
     * taken from paymentInfo and replace the values set by initInterface or login.
     */
    public static void payment(Activity activity, PaymentInfo paymentInfo, ApiListenerInfo apiListenerInfo) {
    	try {
            if(TextUtils.isEmpty(paymentInfo.getSubject())) {
                Logger.logError("CP请注意，商品名称subject不允许为空！");
            }
		    SdkConfig.appId = paymentInfo.getAppid();
			SdkConfig.appKey = paymentInfo.getAppKey();
		    // The agent is cleared and then refilled from SdkUtils.getAgent, which also updates
		    // SdkConfig.agentId, so any agent the caller set is replaced.
		    paymentInfo.setAgent("");
		    if("".equals(paymentInfo.getAgent())) {
		        SdkConfig.agentId = SdkUtils.getAgent(activity);
		        paymentInfo.setAgent(SdkConfig.agentId);
		    }
		    
			KLSDK.apiListenerInfo = apiListenerInfo;
			
			KLPaymentActivity.start(activity, paymentInfo);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    public static void saveUserToSd(Context mContext) {
        AccountStore accountStore = new AccountStore(mContext);
        DataStore dataStore = new DataStore(mContext);
        List<HashMap<String,String>> userList = accountStore.getAccounts();
        if(userList == null) {
            return;
        }
        String allData = "";
        for(int i=0; i<userList.size(); i++) {
            allData += userList.get(i).get("account") + ":" + userList.get(i).get("password")
                    + ":" + userList.get(i).get("uid") + "#";
        }
        dataStore.saveData("", "", "", allData);
    }

    /**
     * Needs a non-empty SdkConfig.uid. Empty names fall back to ids: an empty serverName with
     * serverId s1 gives serverName s1. Errors are logged, not thrown.
     */
    public static void setExtData(Context mContext, String scene, String roleId, String roleName, String roleLevel,
                                  String serverId, String serverName, String balance, String reserved, String guild,
                                  String createTime, String upgradeTime) {
        try {
            if(TextUtils.isEmpty(SdkConfig.uid)) {
                Logger.logError("请先登录");
                return;
            }
            Logger.logDebug("额外信息场景=" + scene +", 角色id=" + roleId + ", 角色名=" + roleName + ", 角色等级=" + roleLevel +
                    ", 服务器id=" + serverId + ", 服务器名=" + serverName + ", 游戏币余额=" + balance + ", 帮派=" + guild +
                    ", 创建时间=" + createTime + ", 升级时间=" + upgradeTime);
            if(TextUtils.isEmpty(serverName)) {
                serverName = serverId;
            }
            if(TextUtils.isEmpty(roleName)) {
                roleName = roleId;
            }
            setRoleinfo(mContext, scene, roleId, roleName, roleLevel, serverId, serverName, balance, reserved, guild,
                    createTime, upgradeTime);
        } catch (Exception e) {
            Logger.logError("ExtData error, " + e.getMessage());
        }
    }

    /**
     * Uploads the app, channel, uid, server and role fields. The response is cast to ResLogin, and
     * its message is logged as info on success and as an error otherwise.
     */
    private static void setRoleinfo(Context mContext, String scene, String roleId, String roleName, String grade,
                                    String serverId, String serverName, String diamond, String reserved, String guild,
                                    String createTime, String upgradeTime) {
        try {
            String channel = SdkUtils.getAgent(mContext);
            roleInfoTask = ApiClient.getInstance().uploadRoleInfo(mContext, SdkConfig.appId, SdkConfig.appKey,
                    channel, SdkConfig.uid,
                    serverId, serverName, roleId, roleName, grade,
                    new ResponseCallback() {
                //setRoleinfo
                @Override
                public void onError(int errorCode) {
                    Logger.logError("setRoleinfo error,statusCode is:" + errorCode);
                }

                @Override
                public void onSuccess(Object obj) {
                    ResLogin dataInfo = (ResLogin) obj;
                    if (dataInfo.isSuccess()) {
                        Logger.logInfo(dataInfo.getMsg());
                    } else {
                        Logger.logError("setRoleinfo error:" + dataInfo.getMsg());
                    }
                }
            });
        } catch (Exception e){
            Logger.logError("error:" + e.getMessage());
            e.printStackTrace();
        }
    }

	/**
	 * Listener for logout events from handler cases 3 and 23 and from switchAccount.
	 */
	public static void setUserListener(UserApiListenerInfo listener) {
		userlistenerinfo =listener;
	}

    /**
     * Clears the session fields, so later calls that check uid treat the user as logged out. It
     * then stops the online timer and sends switchAccount to the listener, if one is set.
     * forceRealname is cleared last, so onResume stops showing the float.
     */
    public static void switchAccount() {
        Logger.logDebug("触发切换账号");
        SdkConfig.uid = "";
        SdkConfig.account = "";
        SdkConfig.gameToken = "";
        SdkConfig.loginTime= "";
        OnlineTimer.getInstance().stopOnlineTimer();
        if(userlistenerinfo != null) userlistenerinfo.onLogout("switchAccount");
        SdkConfig.forceRealname = false;
        FloatManager.hideFloatView();
    }

}
