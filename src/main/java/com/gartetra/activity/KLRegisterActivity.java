/*
 * Registers a user either with a phone number, SMS code and password or with a username and
 * password, switching between the two forms by toggling their layouts' visibility. Tapping the
 * code button calls ApiClient.requestSms and starts a background thread that ticks
 * countdownHandler to count the button down. Register taps validate the fields and call
 * ApiClient.register. Both request callbacks pass a code of 20, 3 or 4 with their outcome to
 * resultHandler, which shows the message. After a successful registration it also sets SdkConfig
 * flags and closes the screen. On success, register stores the uid, verification flags and the new
 * account's credentials in SdkConfig and passes the result to SdkUtils.saveUrls first.
 */
package com.gartetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.config.SdkConfig;
import com.gartetra.model.LoginResult;
import com.gartetra.model.RegisterResult;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.network.netcore.ApiClient;
import com.gartetra.utils.SdkUtils;

public class KLRegisterActivity extends KLBaseActivity implements View.OnClickListener{
    private TextView userRegText,phoneRegText,protocolText,tipText,secondProtocolText,secondTipText;
    private LinearLayout phoneRegLinear,userRegLinear;
    private ImageView phoneBackImg,userBackImg;
    private ImageView phoneCloseImg, userCloseImg;
    private EditText phoneEdit,codeEdit,phonePwdEdit;
    private EditText userEdit,userPwdEdit,userConfirmPwdEdit;
    private Button codeBtn,phoneRegBtn,userRegBtn;
    
    private String agentId;
    
    //进行中的请求
    private RequestThread codeRequest;
    private RequestThread  registerRequest;
    
    //定时器
    private boolean countingDown = true;
    private int seconds = 0;
    /**
     * volatile so an old worker sees a newly assigned thread; each loop runs only while it is
     * still the thread stored here.
     */
    private volatile Thread countdownThread;
    
    //标记是否手机注册
    private Boolean isPhoneRegister = true;
    
    private String phone,code,phonePwd,username,password,userConfirmPwd;
    
    
    /**
     * Each 666 tick shows 60 - seconds and then increments it. Ticks 1 to 60 show 60 down to 1 and
     * leave seconds at 60. Tick 61 re-enables the button, clears countingDown and resets seconds
     * to 0, roughly 55 seconds after the tap at 900 ms per tick.
     */
    private Handler countdownHandler = new Handler() {
	public void handleMessage(Message msg) {
			
	    switch (msg.what) {
		case 666:
			if (60 - seconds == 0) {
				codeBtn.setClickable(true);
				countingDown = false;
				// Restores the white text color, looked up by name like every resource in this
				// screen.
				codeBtn.setTextColor(getResources().getColor(SdkConfig.getResourceId(KLRegisterActivity.this, "lx_color_white", "color")));
				codeBtn.setText("获取验证码");
				seconds = 0;
			}else{
				codeBtn.setText("发送"+(60-seconds)+"秒");
				seconds++ ;
			}
		    break;
		}
	    }
	};
	
    /**
     * Code 20 carries an error string, 3 a RegisterResult after a code was sent, and 4 a
     * LoginResult after a successful registration.
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {

	@Override
	public boolean handleMessage(Message msg) {
	    
	    switch (msg.what) {
	    case 20:
		String failedMessage = (String) msg.obj;
		showMsg(failedMessage);
		break;
		
	    case 3:
		RegisterResult rr = (RegisterResult) msg.obj;
		showMsg(rr.getMsg() );
			
		break;
		
	    case 4:
		LoginResult lrs = (LoginResult) msg.obj;
		showMsg(lrs.getMsg());
		// Both flags are set before finish, so they are already true when the screen below
		// resumes.
		SdkConfig.forceRealname = true;
		SdkConfig.autoLoginPending = true;
		finish();
		break;
		
	    }
		
		    
	    // Returning false lets Handler also call its own handleMessage, which is not overridden
	    // here.
	    return false;
	}
    });
    
    Handler mainHandler = new Handler();
    
    
    private void initViews(){
	phoneBackImg = (ImageView) findViewById(SdkConfig.getResourceId(this, "phoneback_img", "id"));
	userBackImg = (ImageView) findViewById(SdkConfig.getResourceId(this, "userback_img", "id"));

	userRegText = (TextView) findViewById(SdkConfig.getResourceId(this, "userreg_text", "id"));
	phoneRegLinear = (LinearLayout) findViewById(SdkConfig.getResourceId(this, "phonereg_linear", "id"));
	userRegLinear = (LinearLayout) findViewById(SdkConfig.getResourceId(this, "userreg_linear", "id"));
	phoneRegText = (TextView) findViewById(SdkConfig.getResourceId(this, "phonereg_text", "id"));
	
	userEdit = (EditText)findViewById(SdkConfig.getResourceId(this, "user_edit", "id"));
	userPwdEdit = (EditText)findViewById(SdkConfig.getResourceId(this, "pwd_edit", "id"));
	
	
	phoneCloseImg = (ImageView) findViewById(SdkConfig.getResourceId(this, "phoneclose_img", "id"));
	phoneCloseImg.setOnClickListener(this);
	phoneEdit = (EditText)findViewById(SdkConfig.getResourceId(this, "phone_edit", "id"));
	codeBtn = (Button) findViewById(SdkConfig.getResourceId(this, "code_btn", "id"));
	codeBtn.setOnClickListener(this);

	phoneBackImg.setOnClickListener(this);
	userBackImg.setOnClickListener(this);
	userRegText.setOnClickListener(this);
	phoneRegText.setOnClickListener(this);
	// Read once and reused by both request methods.
	agentId = SdkUtils.getAgent(this);
	
	
	phoneRegBtn = (Button) findViewById(SdkConfig.getResourceId(this, "phonereg_btn", "id"));
	phoneRegBtn.setOnClickListener(this);
	
	codeEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "code_edit", "id"));
	userRegBtn = (Button) findViewById(SdkConfig.getResourceId(this, "userreg_btn", "id"));
	userRegBtn.setOnClickListener(this);
	phonePwdEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "pwd_edit2","id"));
	protocolText = (TextView) findViewById(SdkConfig.getResourceId(this, "reg_protocol_text","id"));
	protocolText.setOnClickListener(this);
	secondProtocolText = (TextView) findViewById(SdkConfig.getResourceId(this, "reg_protocol_text2","id"));
	secondProtocolText.setOnClickListener(this);
	tipText = (TextView) findViewById(SdkConfig.getResourceId(this, "tip_text","id"));
	secondTipText = (TextView) findViewById(SdkConfig.getResourceId(this, "tip_text1", "id"));
	userConfirmPwdEdit = (EditText)findViewById(SdkConfig.getResourceId(this, "pwd_edit3", "id"));
	userCloseImg = (ImageView) findViewById(SdkConfig.getResourceId(this, "userclose_img", "id"));
	userCloseImg.setOnClickListener(this);
	
    }
    
  //获取验证码
    public void requestVerifyCode(String phone) {
	    // Every code request from this screen sends type "1"; a null result is reported like a
	    // network failure.
	    codeRequest = 
	    	ApiClient.getInstance().requestSms(this, SdkConfig.appId, SdkConfig.appKey, agentId, phone, "1", new ResponseCallback() {

			@Override
			public void onError(int errorCode) {
				sendData(20, "网络连接失败，请检查您的网络连接", resultHandler);
			}

			@Override
			public void onSuccess(Object result) {
				if(result != null){
					RegisterResult rr = (RegisterResult) result;
			
					// A RegisterResult that reports failure sends its own message as code 20
					// instead of code 3.
					if(rr.isSuccess()){
						sendData(3, result, resultHandler);
					}else{
						sendData(20, rr.getMsg(), resultHandler);
					}
					
				}else{
					sendData(20, "网络连接失败，请检查您的网络连接", resultHandler);
				}
			}
		});
	    
    }
    
    
  //注册
    public void register(final String username,String password,String code,String visitor) {
    	// password is captured by the callback, so it must stay unassigned in this method for the
    	// capture to compile.
    	registerRequest = ApiClient.getInstance().register(this, SdkConfig.appId, SdkConfig.appKey, agentId, username, password, code, visitor, new ResponseCallback() {

			@Override
			public void onError(int errorCode) {
				sendData(20, "网络连接失败，请检查您的网络连接"+errorCode, resultHandler);
			}

			@Override
			public void onSuccess(Object result) {
				if(result != null){
					LoginResult rr = (LoginResult) result;
					// The uid is stored even when the result reports failure.
					SdkConfig.uid = rr.getUid();
					
					
					if (rr.isSuccess()) {
						SdkConfig.isAutonym = rr.getIsAutonym();
						SdkConfig.forceAutonym = rr.getForceAutonym();
						SdkConfig.isNonage = rr.getIsNonage();
						
						// Stores the username with the password, or with the SMS code when the
						// password is empty; both shown callers pass a non-empty password.
						SdkConfig.registeredAccount.put("user", username);
						String pwd = password;
						if (TextUtils.isEmpty(pwd)) {
							pwd = code;
						}
						SdkUtils.saveUrls(KLRegisterActivity.this, rr);
						SdkConfig.registeredAccount.put("password", pwd);

						sendData(4, result, resultHandler);
					}else{
						sendData(20, rr.getMsg(), resultHandler);
					}
				}else{
					sendData(20, "网络连接失败，请检查您的网络连接", resultHandler);
				}
			}
		});
    }
    
    
    @Override
    public void onClick(View v) {
	// phoneback_img and userclose_img close the screen through the final else, and every other id
	// is matched inside. The single | evaluates both lookups but gives the same result as ||. Ids
	// are resolved by name on each click.
	if(!(v.getId() == SdkConfig.getResourceId(this, "phoneback_img", "id") 
		|v.getId() == SdkConfig.getResourceId(this, "userclose_img", "id"))){
		    
		    // userback_img returns from the username form to the phone form instead of closing.
		    if(v.getId() == SdkConfig.getResourceId(this, "userback_img", "id")){
			phoneRegLinear.setVisibility(View.VISIBLE);
			userRegLinear.setVisibility(View.GONE);
		    }else if(v.getId() == SdkConfig.getResourceId(this, "phoneclose_img", "id")){
			finish();
		    }else if(v.getId() == SdkConfig.getResourceId(this, "userreg_text", "id")){
			phoneRegLinear.setVisibility(View.GONE);
			userRegLinear.setVisibility(View.VISIBLE);
		    }else if(v.getId() == SdkConfig.getResourceId(this, "phonereg_text", "id")){
			phoneRegLinear.setVisibility(View.VISIBLE);
			userRegLinear.setVisibility(View.GONE);
		    }else if(v.getId() == SdkConfig.getResourceId(this, "code_btn", "id")){
			phone = phoneEdit.getText().toString().trim();

			if(!TextUtils.isEmpty(phone)){
			    // Only the length is checked: exactly 11 characters after trimming, so a
			    // 10-character entry gets a toast.
			    if(phone.length() == 11){
				// The countdown starts right after the request is sent, without waiting for the
				// reply.
				requestVerifyCode(phone);
				countingDown = true;
			
				codeBtn.setClickable(false);
				codeBtn.setText("发送60秒");
				// A new thread replaces the stored one, so any older countdown loop exits at its
				// next check.
				countdownThread = new Thread(new Runnable() {		
				    @Override
				    public void run() {
					while (countingDown && countdownThread == Thread.currentThread()) {
					    countdownHandler.sendEmptyMessage(666);
						try {
						    // An interrupt only cuts this sleep short; the loop goes on while
						    // countingDown is true.
						    Thread.sleep(900);
						} catch (InterruptedException e) {
						    e.printStackTrace();
						}
					    }			
					}
				    });
				countdownThread.start();		    
			    }else{
				Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_LONG).show();
			    }
			    
			}else{
			    Toast.makeText(this,"请输入手机号",Toast.LENGTH_LONG).show();
			}
		    }else if(v.getId() == SdkConfig.getResourceId(this, "phonereg_btn", "id")){
			phone = phoneEdit.getText().toString().trim();
			code = codeEdit.getText().toString().trim();
			phonePwd = phonePwdEdit.getText().toString().trim();
			// Checked in the order phone, code, password; the first empty field gets a toast and
			// nothing is sent.
			if(!TextUtils.isEmpty(phone) ){
			    if(!TextUtils.isEmpty(code)){

				if(!TextUtils.isEmpty(phonePwd)){
				    isPhoneRegister = true;
				    // The visitor argument is empty for both forms.
				    register(phone, phonePwd, code, "");
				}else{
				    Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();  
				}
			    }else{
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();  
			    }
			    
			}else{
			    Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();  
			}
		    }else if(v.getId() == SdkConfig.getResourceId(this, "userreg_btn", "id")){
			username = userEdit.getText().toString().trim();
			password = userPwdEdit.getText().toString().trim();
			userConfirmPwd = userConfirmPwdEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(username) ){
			    if(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(userConfirmPwd)){
				// Passwords must match exactly after trimming; this form sends an empty SMS code.
				if(password.equals(userConfirmPwd)){
				    isPhoneRegister = false;
				    register(username,password,"","");
				}else{
				    Toast.makeText(this, "密码不一致，请重新输入", Toast.LENGTH_LONG).show();  
				}			      
			    }else{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();  
			    }			    
			}else{
			    Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();  
			}
		    }else if(v.getId() == SdkConfig.getResourceId(this, "reg_protocol_text", "id")
			    |v.getId() == SdkConfig.getResourceId(this, "reg_protocol_text2", "id")){
			Intent intent = new Intent();
			// NEW_TASK with SINGLE_TOP opens KLUserinfoActivity with SdkConfig.protocolUrl as its
			// url extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", SdkConfig.protocolUrl);
			intent.setClass(this,KLUserinfoActivity.class);
			startActivity(intent);
		    }
	}else{
	    finish();
	}
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(SdkConfig.getResourceId(this, "lx_view_register", "layout"));
	
	initViews();
    }
}
