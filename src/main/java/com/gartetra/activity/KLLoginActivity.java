/*
 * Shows the SDK's login screen. From it the user can log in with an account and password, register
 * in one tap, open the registration or password-recovery screens, or pick a stored account from a
 * drop-down list. Network callbacks from ApiClient report back by posting numbered messages
 * through sendData to messageHandler. The handler re-enables the button or shows text, and on
 * success it starts the floating loading view, finishes this screen and one second later passes
 * the result to KLSDK.handler. Stored accounts are read from AccountStore first and from the
 * DataStore history otherwise, and history entries are copied into AccountStore as they are read.
 * The static loginVisible flag is set by launch and cleared in onStop, so a second copy of this
 * screen is not started.
 */
package com.gartetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetra.common.ApiListenerInfo;
import com.gartetra.common.KLSDK;
import com.gartetra.common.OnLimitClickHelper;
import com.gartetra.common.OnLimitClickListener;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.LoginMessageinfo;
import com.gartetra.model.LoginResult;
import com.gartetra.network.api.RequestThread;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.network.netcore.ApiClient;
import com.gartetra.network.netcore.OnlineTimer;
import com.gartetra.utils.AccountSaver;
import com.gartetra.utils.AccountStore;
import com.gartetra.utils.DataStore;
import com.gartetra.utils.FloatManager;
import com.gartetra.utils.Logger;
import com.gartetra.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class KLLoginActivity extends KLBaseActivity implements OnLimitClickListener {

	/**
	 * The activity that called launch, or this screen itself when it was started some other way.
	 * Post-login steps use it because they run after this screen has finished.
	 */
	private static Activity sActivity;
	/**
	 * Set to true as soon as launch starts the screen, not when onCreate runs, so a second launch
	 * call made before the screen appears is still refused.
	 */
	public static boolean loginVisible = false;
	private RelativeLayout userRelative;//框框部分
	private EditText userEdit;
	private EditText pwdEdit;
	private Button loginButton;
	private TextView quickRegView;//快速注册按钮
	private TextView userRegView;//新用户注册按钮
	private PopupWindow accountPopup;//下拉弹窗
	/**
	 * Created in showAccountPopup and read again by message 14, so the popup has to be built
	 * before message 14 arrives.
	 */
	private Rect visibleRect;
	private RequestThread loginRequest;
	private RequestThread registerRequest;
	private String deviceId;
	private String inputAccount;
	private String inputPassword;
	private TextView forgetPwdView;//忘记密码
	private ImageView userListImage;//下拉按钮
	private ImageView pwdShowImage;//密码切换按钮
	private AccountStore accountStore;
	private DataStore historyStore;
	private Timer popupTimer;
	private boolean pwdHidden = true;
	/**
	 * Set only by a successful password login. If it is still null when message 4 or 5 is handled,
	 * no menu items are applied.
	 */
	private JSONArray floatMenu;


	/**
	 * accountNames, passwords and uids are parallel lists: index i of each belongs to the same
	 * account. The popup adapter and its click handler rely on this.
	 */
	List<String> accountNames = new ArrayList<String>();
	List<String> passwords = new ArrayList<String>();
	List<String> uids = new ArrayList<String>();
	List<HashMap<String, String>> accountRecords =
			new ArrayList<HashMap<String, String>>();


	/**
	 * Saves the caller statically and starts this activity only when loginVisible is false. A
	 * repeat call only logs an error.
	 */
	public static void launch(Activity activity) {
		sActivity = activity;
		//判断登录界面是否已经拉起
		if (!loginVisible) {
			Intent intent = new Intent(sActivity, KLLoginActivity.class);
			sActivity.startActivity(intent);
			loginVisible = true;
		} else {
			Logger.logError("\u4e0d\u8981\u91cd\u590d\u62c9\u8d77\u767b\u5f55\u754c\u9762");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SdkConfig.getResourceId(this, "lx_view_login", "layout"));
		// Covers the case where the screen was started without launch, so later code that uses
		// sActivity still has an activity.
		if (sActivity == null) {
			sActivity = KLLoginActivity.this;
		}
		initViews();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed, so the user cannot dismiss the login screen with it. All other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler messageHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message message) {
			// Message codes used here: 5 means password login succeeded, 4 means registration
			// succeeded, 14 shows the account popup, 20 shows a registration error text and 21
			// shows a login error text.
			switch (message.what) {
				//帐号密码登录成功
				case 5:
					// There is no break here on purpose. A password login first re-enables its
					// button and then runs the same success path as registration.
					setLoginButtonState(true);
				case 4:
					final LoginResult loginResult = (LoginResult) message.obj;

					SdkConfig.logEnabled = true;

					//保存用户信息到应用私有文件
					KLSDK.saveUserToSd(KLLoginActivity.this);

					//显示悬浮窗
					showFloatingProgress();
					//设置浮窗菜单
					if (floatMenu != null) {
						FloatManager.applyItems(floatMenu);
					}

					// The handler still runs this posted task after finish(), because finishing
					// the activity does not clear the handler's queue. The result reaches KLSDK
					// about one second after the floating loading view appears.
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handleLoginResult(loginResult);
						}
					}, 1000);


					finish();
					break;
				case 14:
					userRelative.getGlobalVisibleRect(visibleRect);
					// These values place the popup at the bottom-left corner of the account box.
					// For example, a rect with left 100, right 500, top 200 and bottom 280 gives
					// centerX 300 and width 400, so popupx is 100; centerY is 240 and height 80,
					// so popupy is 280.
					int popupx = visibleRect.centerX() - visibleRect.width() / 2;
					int popupy = visibleRect.centerY() + visibleRect.height() / 2;
					accountPopup.showAtLocation((View) findViewById(SdkConfig.getResourceId(KLLoginActivity.this, "linear", "id")), Gravity.NO_GRAVITY, popupx, popupy);//调整弹窗位置
					break;
				case 20:
					String regResultMessage = (String) message.obj;
					showMsg(regResultMessage);
					break;
				case 21:
					setLoginButtonState(true);
					String loginResultMessage = (String) message.obj;
					showMsg(loginResultMessage);
					break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	private void handleLoginResult(LoginResult loginResult) {
		// The real-name screen is opened only when isAutonym is 0 and forceAutonym is nonzero. In
		// that case KLSDK is told about the success, and the online timer started, only from that
		// screen's onSuccess callback. Otherwise both happen here straight away. In both cases
		// channelUid is sent as the session id.
		if (SdkConfig.isAutonym == 0 && SdkConfig.forceAutonym != 0) {
			KLRealnameActivity.startRealNameActivity(sActivity, SdkConfig.forceAutonym, new ApiListenerInfo() {
				@Override
				public void onSuccess(Object data) {
					LoginResult loginResult = (LoginResult) data;
					sendLoginMessage("success", "\u767b\u5f55\u6210\u529f", loginResult.getAccount(), loginResult.getUid(), loginResult.getTime(), loginResult.getGametoken(), SdkConfig.channelUid);
					OnlineTimer.getInstance().startOnlineTimer(sActivity);
				}
			}, loginResult);
		} else {
			sendLoginMessage("success", "\u767b\u5f55\u6210\u529f", loginResult.getAccount(), loginResult.getUid(), loginResult.getTime(), loginResult.getGametoken(), SdkConfig.channelUid);
			OnlineTimer.getInstance().startOnlineTimer(sActivity);
		}
	}

	/**
	 * Disabled while a login request is in flight. Messages 5 and 21 turn it back on.
	 */
	private void setLoginButtonState(Boolean isEnabled) {
		loginButton.setEnabled(isEnabled);
		loginButton.setText(isEnabled ? "\u5feb\u901f\u767b\u5f55" : "\u6b63\u5728\u767b\u5f55...");
	}

	//登录请求
	private void requestLogin(final String account, final String password) {
		loginRequest = ApiClient.getInstance().login(this, SdkConfig.appId, SdkConfig.appKey, deviceId, account, password, new ResponseCallback() {

			@Override
			public void onError(int status_code) {
				Logger.logError("---------\u767b\u5f55\u8bf7\u6c42\u8fc7\u7a0b onError!---------" + "statusCode:" + status_code);
				sendData(21, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5" + status_code, messageHandler);
			}

			@Override
			public void onSuccess(Object data) {

				if (data != null) {
					LoginResult loginResult = (LoginResult) data;
					String desc = loginResult.getMsg();
					// On success the server's values are copied into the static SdkConfig fields
					// before the account is saved and message 5 is posted. The handler and
					// handleLoginResult then read isAutonym and forceAutonym from those fields.
					// SdkConfig.account takes the typed account, not one from the response.
					if (loginResult.isSuccess()) {
						//sdk使用的参数
						SdkConfig.isAutonym = loginResult.getIsAutonym();//是否实名
						SdkConfig.forceAutonym = loginResult.getForceAutonym();//强制实名类型
						SdkConfig.isNonage =loginResult.getIsNonage();//是否未成年
						//cp使用的参数
						SdkConfig.gameToken = loginResult.getGametoken();
						SdkConfig.loginTime = loginResult.getTime();
						SdkConfig.uid = loginResult.getUid();
						SdkConfig.account = account;
						SdkConfig.serverId = loginResult.getServerId();
						SdkConfig.roleId = loginResult.getRoleId();
						SdkConfig.roleLevel = loginResult.getRoleLevel();
						SdkConfig.createTime = loginResult.getCreateTime();

						floatMenu = loginResult.getFloatMenu();

						accountStore.saveAccount(account, password, loginResult.getUid());
						SdkUtils.saveUrls(KLLoginActivity.this, loginResult);
						SdkConfig.saveCredentials(account,password,loginResult.getUid());
						sendData(5, data, messageHandler);
					} else {
						Logger.logError("---------\u767b\u5f55\u56de\u8c03\u7684\u4fe1\u606f fail!---------" + loginResult.getMsg());
						sendLoginMessage("fail", "", "", "", "", "", "");
						sendData(21, desc, messageHandler);
					}
				} else {
					Logger.logError("---------\u767b\u5f55\u56de\u8c03\u7684\u4fe1\u606f \u4e3a\u7a7a!---------");
					sendLoginMessage("fail", "", "", "", "", "", "");
					sendData(21, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5", messageHandler);
				}
			}
		});
	}

	//向角落展示悬浮框显示进度
	private void showFloatingProgress() {
		Logger.logInfo("\u663e\u793a\u60ac\u6d6e\u8fdb\u5ea6\u754c\u9762");
		FloatManager.showLoading();
	}

	//把登录结果发给KLSDK的handler
	private void sendLoginMessage(String result, String msg, String account, String uid, String time, String gametoken, String sessionId) {
		LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
		loginMessageinfo.setMsg(msg);
		loginMessageinfo.setResult(result);
		loginMessageinfo.setTime(time);
		loginMessageinfo.setGametoken(gametoken);
		loginMessageinfo.setUid(uid);
		loginMessageinfo.setSessid(sessionId);
		Message message = new Message();
		message.obj = loginMessageinfo;
		message.what = 1;
		KLSDK.handler.sendMessage(message);
	}


	//保存登录账号
	private void saveAccount(String username, String userpwd) {
		AccountSaver.getInstance(sActivity).save(username, userpwd);
	}


	private void initViews() {
		SdkUtils.initActivity(this);
		userRelative = (RelativeLayout) findViewById(SdkConfig.getResourceId(this, "user_relative", "id"));
		userEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "user_edit", "id"));
		pwdEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "edit_pwd", "id"));
		loginButton = (Button) findViewById(SdkConfig.getResourceId(this, "login_btn", "id"));
		quickRegView = (TextView) findViewById(SdkConfig.getResourceId(this, "quickreg_tv", "id"));
		userRegView = (TextView) findViewById(SdkConfig.getResourceId(this, "userreg_tv", "id"));
		forgetPwdView = (TextView) findViewById(SdkConfig.getResourceId(this, "forgetpwd_tv", "id"));
		userListImage = (ImageView) findViewById(SdkConfig.getResourceId(this, "userlist_img", "id"));
		pwdShowImage = (ImageView) findViewById(SdkConfig.getResourceId(this, "pwdshow_img", "id"));


		// Each clickable view gets its own OnLimitClickHelper, and each helper forwards to this
		// activity's onClick.
		pwdShowImage.setOnClickListener(new OnLimitClickHelper(this));
		loginButton.setOnClickListener(new OnLimitClickHelper(this));
		quickRegView.setOnClickListener(new OnLimitClickHelper(this));
		userRegView.setOnClickListener(new OnLimitClickHelper(this));
		forgetPwdView.setOnClickListener(new OnLimitClickHelper(this));
		userListImage.setOnClickListener(new OnLimitClickHelper(this));


		deviceId = SdkUtils.getDeviceId(this);
		popupTimer = new Timer();

		accountStore = new AccountStore(this);
		historyStore = new DataStore(this);

		// Pre-fills the form with the AccountStore entry stored under the keys ending in _1. Only
		// if AccountStore has no accounts is the first DataStore history entry used.
		if (accountStore.hasAccounts()) {
			String username = accountStore.readValue("lx_account_file_name", "account_1");
			String pwd = accountStore.readPassword("password_1");
			String uid = accountStore.readValue("lx_account_file_name", "uid_1");
			userEdit.setText(username);
			pwdEdit.setText(pwd);
			SdkConfig.saveCredentials(username,pwd,uid);

		} else if (historyStore.hasData()) {
			loadAccountList();
			String username = "";
			String pwd = "";
			String uid = "";
			// When the history yields no valid entry, get(0) throws. The exception is caught, the
			// fields stay empty strings, and the form is filled with empty text.
			try {
				username = accountNames.get(0);
				pwd = passwords.get(0);
				uid = uids.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userEdit.setText(username);
			pwdEdit.setText(pwd);
			SdkConfig.saveCredentials(username,pwd,uid);
		}

		forgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		quickRegView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		userRegView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

		//横竖屏的情况
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Orientation is recorded once, when the views are set up, in the static
		// SdkConfig.isLandscape. Any other orientation value leaves it unchanged.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.logInfo("landscape");
			SdkConfig.isLandscape = true;

		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			Logger.logInfo("portrait");
			SdkConfig.isLandscape = false;
		}
	}

	/**
	 * Runs on the Timer's background thread, so it does not touch the popup itself. Instead it
	 * posts message 14, and the popup is shown on the handler's thread.
	 */
	private class ShowPopupTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 14;
			messageHandler.sendMessage(message);
		}
	}


	/**
	 * Builds the popup but does not show it; showing is left to message 14. The list is refilled
	 * from AccountStore when that has accounts and from the DataStore history otherwise.
	 */
	private void showAccountPopup() {

		visibleRect = new Rect();
		userRelative.getGlobalVisibleRect(visibleRect);
		View popupView = LayoutInflater.from(this).inflate(SdkConfig.getResourceId(this, "lx_item_popwindow", "layout"), null);
		// Any touch on the popup's own view closes it. Returning false lets the touch go on to the
		// list rows.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (accountPopup.isShowing()) {
					accountPopup.dismiss();
				}
				return false;
			}
		});

		if (accountStore.hasAccounts()) {
			loadSavedAccounts();
		} else {
			loadAccountList();
		}
		//初始化listview
		ListView listView = (ListView) popupView.findViewById(SdkConfig.getResourceId(this, "poplist", "id"));
		ArrayAdapter adapter = new ArrayAdapter(this, SdkConfig.getResourceId(this, "lx_item_userlist", "layout"), SdkConfig.getResourceId(this, "TextView", "id"), accountNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				userEdit.setText(accountNames.get(position));
				pwdEdit.setText(passwords.get(position));
				SdkConfig.uid = uids.get(position);
				accountPopup.dismiss();
			}

		});
		accountPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		accountPopup.setFocusable(true);
		accountPopup.setAnimationStyle(SdkConfig.getResourceId(this, "lx_popwindow_style", "style"));
		// Makes the popup exactly as wide as the account box it drops down from.
		accountPopup.setWidth(visibleRect.width());
	}

	/**
	 * Reads DataStore entries keyed user0 through user(n-1), where n is the map size. Each entry
	 * must split on ':' into exactly three parts: account, password and uid.
	 */
	private void loadAccountList() {
		accountNames.clear();
		passwords.clear();
		uids.clear();

		HashMap<String, String> account_Map = new HashMap<String, String>();
		Map<String, String> map = historyStore.readUsers();
		for (int i = 0; i < map.size(); i++) {
			String temp_account;
			String temp_password;
			String temp_uid;
			String historyString = map.get("user" + i);
			// Missing keys and malformed entries become "empty" and are skipped. For example,
			// "alice:pw:42" is kept, "alice:pw" is dropped, and "alice:pw:" is also dropped
			// because String.split discards the trailing empty part. A field whose text is
			// literally "empty" is treated as missing.
			if (historyString != null && historyString.split(":").length == 3) {
				temp_account = historyString.split(":")[0];
			} else {
				temp_account = "empty";
			}
			if (historyString != null && historyString.split(":").length == 3) {
				temp_password = historyString.split(":")[1];
			} else {
				temp_password = "empty";
			}
			if (historyString != null && historyString.split(":").length == 3) {
				temp_uid = historyString.split(":")[2];
			} else {
				temp_uid = "empty";
			}

			if (!temp_uid.equals("empty") && !temp_account.equals("empty") && !temp_password.equals("empty")) {
				accountNames.add(temp_account);
				passwords.add(temp_password);
				uids.add(temp_uid);
			}

		}
		// A second pass, from the last index down to the first, copies every valid history entry
		// into AccountStore. After this, hasAccounts governs later reads.
		for (int i = map.size() - 1; i >= 0; i--) {
			String temp_account;
			String temp_password;
			String temp_uid;
			String save_historyString = map.get("user" + i);

			if (save_historyString != null && save_historyString.split(":").length == 3) {
				temp_account = save_historyString.split(":")[0];
			} else {
				temp_account = "empty";
			}
			if (save_historyString != null && save_historyString.split(":").length == 3) {
				temp_password = save_historyString.split(":")[1];
			} else {
				temp_password = "empty";
			}
			if (save_historyString != null && save_historyString.split(":").length == 3) {
				temp_uid = save_historyString.split(":")[2];
			} else {
				temp_uid = "empty";
			}

			//确保三项都有效
			if (!temp_account.equals("empty") && !temp_password.equals("empty") && !temp_uid.equals("empty")) {
				accountStore.saveAccount(temp_account, temp_password, temp_uid);
			}
		}
	}


	//注册请求
	public void requestRegister(String username, String password, String phone, String regType) {
		// For a one-tap registration, called with empty username and password and regType "1", the
		// server's response supplies the account and password. That is why these fields are taken
		// from loginResult and not from the arguments.
		registerRequest = ApiClient.getInstance().register(sActivity, SdkConfig.appId, SdkConfig.appKey, deviceId, username, password, phone, regType, new ResponseCallback() {
			@Override
			public void onError(int status_code) {
				// Every failure path here, including a transport error, reports "fail" to
				// KLSDK.handler and then shows the text through message 20.
				sendLoginMessage("fail", "", "", "", "", "", "");
				sendData(20, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5" + status_code, messageHandler);
			}

			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					LoginResult loginResult = (LoginResult) data;
					String resultDesc = loginResult.getMsg();
					if (loginResult.isSuccess()) {
						//sdk使用的数据
						SdkConfig.isAutonym = loginResult.getIsAutonym();//是否实名
						SdkConfig.forceAutonym = loginResult.getForceAutonym();//强制实名类型
						SdkConfig.isNonage =loginResult.getIsNonage();//是否未成年

						//cp使用的数据
						SdkConfig.gameToken = loginResult.getGametoken();
						SdkConfig.loginTime = loginResult.getTime();
						SdkConfig.uid = loginResult.getUid();
						SdkConfig.serverId = loginResult.getServerId();
						SdkConfig.roleId = loginResult.getRoleId();
						SdkConfig.account = loginResult.getAccount();
						SdkConfig.roleLevel = loginResult.getRoleLevel();
						SdkConfig.createTime = loginResult.getCreateTime();
						SdkConfig.isNonage = loginResult.getIsNonage();


						SdkUtils.saveUrls(sActivity, loginResult);

						//保存账号密码到本地
						accountStore.saveAccount(loginResult.getAccount(), loginResult.getPassword(), loginResult.getUid());

						SdkConfig.saveCredentials(loginResult.getAccount(), loginResult.getPassword(),loginResult.getUid());

						Logger.logDebug("\u4e00\u952e\u6ce8\u518c\u5b8c\u6210");
						//保存账号
						saveAccount(loginResult.getAccount(), loginResult.getPassword());
						sendData(4, data, messageHandler);
					} else {
						sendLoginMessage("fail", "", "", "", "", "", "");
						sendData(20, resultDesc, messageHandler);
					}
				} else {
					sendLoginMessage("fail", "", "", "", "", "", "");
					sendData(20, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5", messageHandler);
				}
			}
		});
	}

	//加载保存过的多个账号
	public boolean loadSavedAccounts() {
		accountNames.clear();
		passwords.clear();
		uids.clear();

		accountRecords = accountStore.getAccounts();
		if (accountRecords == null) {
			return false;
		} else {
			for (int i = 0; i < accountRecords.size(); i++)//遍历每一个保存了的账号
			{
				accountNames.add(accountRecords.get(i).get("account"));
				passwords.add(accountRecords.get(i).get("password"));
				uids.add(accountRecords.get(i).get("uid"));
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SdkConfig.getResourceId(this, "login_btn", "id")) {
			//帐号密码登录
			inputAccount = userEdit.getText().toString();
			inputPassword = pwdEdit.getText().toString();
			// Empty input is refused before the button is disabled, so the button stays usable
			// after a validation message.
			if (TextUtils.isEmpty(inputAccount)) {
				showMsg("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				return;
			}
			if (TextUtils.isEmpty(inputPassword)) {
				showMsg("\u5bc6\u7801\u4e0d\u4e3a\u7a7a\uff01");
				return;
			}
			Logger.logDebug("onClick: " + loginButton.isEnabled());
			setLoginButtonState(false);
			requestLogin(inputAccount, inputPassword);
		} else if (v.getId() == SdkConfig.getResourceId(this, "quickreg_tv", "id")) {
			//一键注册
			requestRegister("", "", "", "1");

		} else if (v.getId() == SdkConfig.getResourceId(this, "userreg_tv", "id")) {
			//普通注册
			Intent intent = new Intent();
			intent.setClass(this, KLRegisterActivity.class);
			startActivity(intent);

		} else if (v.getId() == SdkConfig.getResourceId(this, "forgetpwd_tv", "id")) {
			//忘记密码
			Intent intent = new Intent();
			// The recovery screen is started with NEW_TASK and SINGLE_TOP, unlike the registration
			// screen above, which uses a plain intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this, KLForgetpwdActivity.class);
			startActivity(intent);

		} else if (v.getId() == SdkConfig.getResourceId(this, "userlist_img", "id")) {
			//账号下拉展示框
			if (accountStore.hasAccounts()) {
				showAccountPopup();
				popupTimer.schedule(new ShowPopupTask(), 5);
			} else if (historyStore.hasData()) {
				showAccountPopup();
				popupTimer.schedule(new ShowPopupTask(), 5);
			} else {
				showMsg("\u4eb2\uff0c\u5feb\u70b9\u767b\u5f55\u5427!");
			}
		} else if (v.getId() == SdkConfig.getResourceId(this, "pwdshow_img", "id")) {
			// Toggles the password between plain and masked text. pwdHidden starts as true, so the
			// first tap shows the text.
			if (pwdHidden) {
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pwdHidden = false;
			} else {
				pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pwdHidden = true;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A non-empty registeredAccount map fills the form with its user and password values. If
		// autoLoginPending is set, the flag is cleared before the request so that a later resume
		// does not log in again. Otherwise the savedCredentials map is used, and it keys the
		// password as pwd.
		if (SdkConfig.registeredAccount.size() != 0) {
			userEdit.setText(SdkConfig.registeredAccount.get("user"));
			pwdEdit.setText(SdkConfig.registeredAccount.get("password"));
			inputAccount = userEdit.getText().toString();
			inputPassword = pwdEdit.getText().toString();
			if (SdkConfig.autoLoginPending) {
				SdkConfig.autoLoginPending = false;
				requestLogin(inputAccount, inputPassword);
			}
		}
		else if (SdkConfig.savedCredentials.size() != 0) {
			userEdit.setText(SdkConfig.savedCredentials.get("user"));
			pwdEdit.setText(SdkConfig.savedCredentials.get("pwd"));
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag here lets launch start the screen again once it is no longer visible.
		loginVisible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer's thread and drops any ShowPopupTask that has not yet run, so no message
		// 14 arrives after the screen is gone.
		popupTimer.cancel();
	}
}
