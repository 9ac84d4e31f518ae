/*
 * Collects a real name and an ID number, checks their shape locally and submits them through
 * ApiClient.verifyCertificate. Callers open the screen with startRealNameActivity, which stores
 * the login listener and login data in static fields before launching it; its type picks which
 * extra button is shown next to verify. Request outcomes become messages for realnameHandler. That
 * handler shows the text and, on success, marks SdkConfig.isAutonym, passes loginData to the
 * listener and closes the screen.
 */
package com.gartetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartetra.config.SdkConfig;
import com.gartetra.common.ApiListenerInfo;
import com.gartetra.model.LoginMessageinfo;
import com.gartetra.model.ResCertificate;
import com.gartetra.model.LoginResult;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.network.netcore.ApiClient;
import com.gartetra.utils.SdkUtils;

public class KLRealnameActivity extends KLBaseActivity implements View.OnClickListener{
    /**
     * Resolved by name in initView and compared with the clicked view in onClick; they stay 0
     * until initView runs.
     */
    private int rid_verify_btn = 0;
    private int rid_next_btn = 0;
    private int rid_backgame_btn = 0;
    private int rid_exit_btn=0;

   private EditText name_edit,id_edit;
   private Button verify_btn,next_btn,backgame_btn,exit_btn;

   /**
    * Message codes for realnameHandler; REALNAME_SUCCESS uses 50 so it never collides with 0 or 1.
    */
   private final int REALNAME_RESULT = 1;
   private final int NET_ERROR = 0;

   private static final int REALNAME_SUCCESS = 50;

   /**
    * Static so startRealNameActivity can set them before the activity exists; a later call
    * replaces them for every instance.
    */
   private static ApiListenerInfo loginListener;
   private static Object loginData;

    /**
     * Bound to the looper of the thread that builds the activity, so showMsg and finish run there
     * whatever thread the ApiClient callbacks use.
     */
    Handler realnameHandler = new Handler(new Handler.Callback() {

	    public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case NET_ERROR:
		    showMsg("网络连接失败，请检查您的网络连接！");
		    break;
		case REALNAME_RESULT:
		    String result = (String) msg.obj;
		    // An empty server message falls back to a generic ID error text.
		    if(!TextUtils.isEmpty(result)){
			showMsg(result);
		    }else{
			showMsg("身份证信息填写错误,请检查后重试！");
		    }
		    break;
		case REALNAME_SUCCESS:
		    showMsg("实名成功！");
		    // Set before the listener is notified, so code run from onSuccess already sees
		    // isAutonym as 1.
		    SdkConfig.isAutonym = 1;
		    if(loginListener!=null){
			loginListener.onSuccess(loginData);
			}
		    finish();
		   break;
		}
		return true;
	    }
	});

    private void sendToHandler(int what, Object obj) {
	Message msg = realnameHandler.obtainMessage();
	msg.what = what;
	msg.obj = obj;
	realnameHandler.sendMessage(msg);

    }

  
    /**
     * type goes into the forceautonym extra: 2, 3 and 4 show the next, back-to-game and exit
     * buttons, and any other value shows only verify.
     */
    public static void startRealNameActivity(Activity activity,int type,ApiListenerInfo apiListenerInfo,Object object){
	loginListener = apiListenerInfo;
	loginData = object;
	Intent intent = new Intent(activity,KLRealnameActivity.class);
	intent.putExtra("forceautonym", type);
	activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(SdkConfig.getResourceId(this, "lx_view_realname", "layout"));
	// A missing extra defaults to 1, which shows no extra button.
	int type = getIntent().getIntExtra("forceautonym", 1);
	initView(type);
    }

    public Boolean checkEditText() {
	if (TextUtils.isEmpty(name_edit.getText().toString())) {
	    showMsg("请输入真实姓名！");
	    return false;
	} else if (!checkIdValidation(id_edit.getText().toString())) {
	    showMsg("请输入正确的身份证号！");
	    return false;
	}
	return true;
    }

    public boolean checkIdValidation(String idNumber) {
	// Accepts 15 digits, 18 digits, or 17 digits ending in x or X; 17 digits plus "X" passes,
	// while 16 digits or a letter in the middle fails.
	if (idNumber.matches("[0-9]{17}x") || idNumber.matches("[0-9]{17}X") 
	    ||idNumber.matches("[0-9]{15}")|| idNumber.matches("[0-9]{18}")
	    ) {
	    return true;
	} else {
	    return false;
	}
    }

    public void initView(int type) {
	name_edit = (EditText) findViewById(SdkConfig.getResourceId(this, "name_edit", "id"));
	id_edit = (EditText) findViewById(SdkConfig.getResourceId(this, "id_edit", "id"));

	rid_verify_btn = SdkConfig.getResourceId(this, "verify_btn", "id");
	rid_next_btn = SdkConfig.getResourceId(this, "next_btn", "id");
	rid_backgame_btn = SdkConfig.getResourceId(this, "backgame_btn", "id");
	rid_exit_btn = SdkConfig.getResourceId(this,"exit_btn","id");
	verify_btn = (Button) findViewById(rid_verify_btn);
	next_btn = (Button) findViewById(rid_next_btn);
	backgame_btn = (Button) findViewById(rid_backgame_btn);
	exit_btn = (Button) findViewById(rid_exit_btn);

	// Only the button matching type is made visible and wired; the others get no listener.
	if (type == 2) {
	    next_btn.setVisibility(View.VISIBLE);
	    next_btn.setOnClickListener(this);
	} else if (type == 3) {
	    backgame_btn.setVisibility(View.VISIBLE);
	    backgame_btn.setOnClickListener(this);
	} else if(type == 4) {
	    exit_btn.setVisibility(View.VISIBLE);
	    exit_btn.setOnClickListener(this);
	}

	verify_btn.setOnClickListener(this);
	
    }

    @Override
    public void onClick(View v) {
	if(v.getId()==rid_verify_btn){
	    if (!checkEditText()) {
		return;
	    }
	    // Disabled until a callback arrives so a second tap cannot send a duplicate request; both
	    // callbacks re-enable it.
	    verify_btn.setClickable(false);
	    ApiClient.getInstance().verifyCertificate(this,SdkConfig.appId+"", SdkUtils.getAgent(this), SdkConfig.appKey, name_edit.getText().toString(),
		    id_edit.getText().toString(), new ResponseCallback() {

			@Override
			public void onError(int errorCode) {
			    sendToHandler(NET_ERROR, "");
			    verify_btn.setClickable(true);
			}

			@Override
			public void onSuccess(final Object result) {
			    ResCertificate obj = (ResCertificate) result;
			    if (obj.isResult()) {
				SdkConfig.isNonage = obj.getIsnonage();
				sendToHandler(REALNAME_SUCCESS, "");
			    } else {
				sendToHandler(REALNAME_RESULT, obj.getMsg());
			    }
			    verify_btn.setClickable(true);
			}

		    });
	}else if(v.getId() ==rid_next_btn ){
	    if(loginListener!=null){
		// A LoginMessageinfo or LoginResult is passed on unchanged and a String becomes "error";
		// any other value, null included, notifies nobody, and the screen closes in every case.
		if(loginData instanceof LoginMessageinfo){
		    loginListener.onSuccess(loginData);
		}else if(loginData instanceof LoginResult){
		    loginListener.onSuccess(loginData);
		}else if(loginData instanceof String){
		    loginListener.onSuccess("error");
		}
	    }
	    finish();
	}else if(v.getId() ==rid_backgame_btn){
	    if(loginListener!=null){
		loginListener.onSuccess("backgame");
	    }
	    finish();
	}else if(v.getId()==rid_exit_btn){
	    // Ends the whole process, not only this screen.
	    finish();
	    System.exit(0);
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Returning true consumes every key that reaches the activity, Back included.
	return true;
    }
}
