/*
 * Runs a password-reset screen: the user enters a phone number, asks for an SMS code, then submits
 * the phone, the code and a new password. onClick sends the three views to finish, to
 * startCountdown, or to validateForm followed by resetPassword. Both network calls report back
 * through sendData with codes 3, 13 or 20, and the handler turns these into messages, closing the
 * screen on 13. A background thread posts 666 once a second so the handler can relabel the code
 * button and re-enable it after 60 seconds.
 */
package com.gartetra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartetra.config.SdkConfig;
import com.gartetra.model.RegisterResult;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.network.netcore.ApiClient;
import com.gartetra.utils.SdkUtils;

/**
 * 重置密码
 */
public class KLForgetpwdActivity extends KLBaseActivity implements View.OnClickListener {

	private ImageView backImage; // 返回按钮图标ImageView
	private EditText phoneEdit; // 手机号码EditText
	private EditText codeEdit; // 验证码EditText
	private EditText pwdEdit; // 密码EditText
	private Button codeButton; // 获取验证码Button
	private Button submitButton; // 提交Button

	private RequestThread sendTask;
	private RequestThread resetTask;
	private String deviceId; // 设备id
	private String phone;
	private String code;
	private String password;

	private boolean counting = true;
	private int seconds = 0;
	/**
	 * The countdown thread now running; an older one stops at its next check.
	 */
	private volatile Thread countdownThread;

	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and may touch
	 * views; cases 3 and 20 show a server message or error text, and 13 also closes the screen.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 3:
				showMsg(((RegisterResult) message.obj).getMsg());
				break;
			case 20:
				showMsg((String) message.obj);
				break;
			case 13: {
				RegisterResult result = (RegisterResult) message.obj;
				showMsg(result.getMsg());
				finish();
			}
				break;
			case 666: {
				// seconds counts ticks from 0: the first tick shows 60s and sets it to 1, the tick
				// with seconds 59 shows 1s, and the next tick, at 60, restores the label,
				// re-enables the button and clears counting so the thread's loop stops.
				if (60 - seconds == 0) {
					codeButton.setClickable(true);
					counting = false;
					codeButton.setText("获取验证码");
					seconds = 0;
				} else {
					codeButton.setText(60 - seconds + "s再次获取");
					seconds++;
				}
			}
				break;
			}
			return false;
		}
	});

	private void initViews() {
		backImage = (ImageView) findViewById(SdkConfig.getResourceId(this, "back_img", "id"));
		phoneEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "phone_edit", "id"));
		codeEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "code_edit", "id"));
		pwdEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "pwd_edit", "id"));
		codeButton = (Button) findViewById(SdkConfig.getResourceId(this, "code_btn", "id"));
		submitButton = (Button) findViewById(SdkConfig.getResourceId(this, "submit_btn", "id"));
		backImage.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deviceId = SdkUtils.getDeviceId(this);
	}

	/**
	 * 验证输入框
	 */
	private boolean validateInput(String labelText, int editIndex) {
		// editIndex only picks the field name for the toast: 1 for the code, 2 for the new
		// password, and any other value for the phone.
		String label;
		if (editIndex == 1) {
			label = "验证码";
		} else if (editIndex == 2) {
			label = "新密码";
		} else {
			label = "手机号";
		}
		// TextUtils.isEmpty is true for null or zero length; callers pass trimmed text, so input
		// made only of spaces also fails here.
		if (TextUtils.isEmpty(labelText)) {
			Toast.makeText(this, "请输入" + label, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Checks the phone, fires the SMS request, then locks the button and starts the countdown
	 * without waiting for the reply, so the countdown runs even if sending fails.
	 */
	private void startCountdown() {
		phone = phoneEdit.getText().toString().trim();
		if (!validateInput(phone, 0)) {
			return;
		} else if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
			return;
		}
		sendCode(phone);
		// counting must be true before the thread starts, or its loop condition fails at once and
		// no tick is posted.
		counting = true;
		codeButton.setClickable(false);
		codeButton.setText("60s再次获取");

		// Each pass posts one tick and then sleeps one second. The loop ends when the handler
		// clears counting, or when a newer countdown has started.
		countdownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (counting && countdownThread == Thread.currentThread()) {
					handler.sendEmptyMessage(666);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		countdownThread.start();
	}

	/**
	 * 表单验证
	 */
	private boolean validateForm() {
		// Each trimmed value is stored in its field as it is checked; onClick passes these fields
		// to resetPassword, so this must run first.
		phone = phoneEdit.getText().toString().trim();
		boolean validatePhoneResult = validateInput(phone, 0);
		if (!validatePhoneResult) {
			return validatePhoneResult;
		}

		code = codeEdit.getText().toString().trim();
		boolean validateCodeResult = validateInput(code, 1);
		if (!validateCodeResult) {
			return validateCodeResult;
		}

		password = pwdEdit.getText().toString().trim();
		boolean validatePwdResult = validateInput(password, 2);

		// Earlier failures return early, so here the first two are true and the result equals the
		// password check.
		return validatePhoneResult & validateCodeResult & validatePwdResult;
	}

	/**
	 * 发送验证码请求
	 */
	public void sendCode(String phone) {
		sendTask = ApiClient.getInstance().requestSms(this, SdkConfig.appId, SdkConfig.appKey,
				deviceId, phone, "3", new ResponseCallback() {

					@Override
					public void onError(int code) {
						sendData(20, "网络连接失败，请检查您的网络连接", handler);
					}

					@Override
					public void onSuccess(Object result) {
						// A null result gets the same network-failure text as onError; a result
						// whose isSuccess is false shows the server's own message.
						if (result != null) {
							RegisterResult registerResult = (RegisterResult) result;

							if (registerResult.isSuccess()) {
								sendData(3, result, handler);
							} else {
								sendData(20, registerResult.getMsg(), handler);
							}
						} else {
							sendData(20, "网络连接失败，请检查您的网络连接", handler);
						}
					}
				});
	}

	/**
	 * 忘记密码请求
	 */
	public void resetPassword(String phone, String code, String pwd) {
		resetTask = ApiClient.getInstance().resetPassword(this, SdkConfig.appId, SdkConfig.appKey,
				deviceId, phone, code, pwd, "web", new ResponseCallback() {

					@Override
					public void onError(int code) {
						sendData(20, "网络连接失败，请检查您的网络连接", handler);
					}

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							RegisterResult registerResult = (RegisterResult) result;
							if (registerResult.isSuccess()) {
								// Set before code 13 is posted, so the flag is already true when
								// the handler closes this screen.
								SdkConfig.forceRealname = true;
								sendData(13, result, handler);
							} else {
								sendData(20, registerResult.getMsg(), handler);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Resource ids are looked up by name on each click and compared with the clicked view's
		// id.
		if (view.getId() == SdkConfig.getResourceId(this, "back_img", "id")) {
			finish();
		} else if (view.getId() == SdkConfig.getResourceId(this, "code_btn", "id")) {
			startCountdown();
		} else if (view.getId() == SdkConfig.getResourceId(this, "submit_btn", "id")) {
			// 验证
			if (validateForm()) {
				resetPassword(phone, code, password);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls search it.
		setContentView(SdkConfig.getResourceId(this, "lx_view_resetpwd", "layout"));
		initViews();
	}
}
