/*
 * Turns JSON response bodies into result objects, with one static method per endpoint, each
 * returning Object for the caller to cast. Every method reads the top-level "result" flag and
 * "msg". Most read the "data" object only when result is true. Missing fields fall back to
 * org.json defaults: "" for strings, 0 for numbers and false for booleans. parseSdkInit also
 * writes static SdkConfig fields, and parsePayList falls back to other SdkConfig fields, so these
 * parses touch state shared across the SDK.
 */
package com.gartetra.network.api;

import com.gartetra.config.SdkConfig;
import com.gartetra.model.CenterPayResult;
import com.gartetra.model.LoginResult;
import com.gartetra.model.PayItem;
import com.gartetra.model.PayResponse;
import com.gartetra.model.RegisterResult;
import com.gartetra.model.ResCertificate;
import com.gartetra.model.ResLogin;
import com.gartetra.model.ResOnlineTime;
import com.gartetra.model.ResVersion;
import com.gartetra.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser {

	/**
	 * 解析sdkInit
	 * 
	 * @param body
	 * @return
	 * @throws JSONException
	 */
	public static Object parseSdkInit(String body) throws JSONException {
		ResLogin result = new ResLogin();
		JSONObject object = new JSONObject(body);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		result.setMsg(object.optString("msg"));
		if (res) {
			JSONObject obj = object.optJSONObject("data");
			// A success with no data object returns only result and msg, leaving the other
			// ResLogin fields unset.
			if (obj == null) {
				return result;
			}
			result.setToken(obj.optString("token"));
			result.setSessionId(obj.optString("sessid"));
			result.setQq(obj.optString("qq"));
			result.setPhone(obj.optString("phone"));
			result.setFpwd(obj.optString("fpwd"));
			result.setStrategySite(obj.optString("strategy_site"));
			result.setBanLogging(obj.optBoolean("bannlogging"));

			// The agreement address opens from the register screen.
			SdkConfig.protocolUrl = obj.optString("agree");
			// The image addresses and minutetime go into static SdkConfig fields rather than the
			// result, so they stay for any later reader; absent keys store "" and 0.
			SdkConfig.logoImg = obj.optString("logo_img");
			SdkConfig.floatImg = obj.optString("float_img");

			// A missing or non-numeric minutetime becomes 0 through optInt.
			SdkConfig.minuteTime = obj.optInt("minutetime");

			Logger.logDebug("logo_img=" + SdkConfig.logoImg);
			Logger.logDebug("float_img=" + SdkConfig.floatImg);
		}

		return result;
	}

	/**
	 * 解析版本更新接口
	 * 
	 * @param body
	 * @return
	 * @throws JSONException
	 */
	public static Object parseUpdate(String body) throws JSONException {
		ResVersion result = new ResVersion();
		JSONObject object = new JSONObject(body);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		result.setMsg(object.optString("msg"));
		if (res) {
			JSONObject obj = object.optJSONObject("data");
			result.setAnnouncementStatus(obj.optBoolean("announcemenstatus"));
			result.setAnnouncementUrl(obj.optString("announcementurl"));
			result.setUpdateContent(obj.optString("updatecontent"));
			result.setNewVersion(obj.optBoolean("newversion"));
			result.setVersionUrl(obj.optString("versionurl"));
			// Unlike the other fields, updatetype is read with getString, which throws
			// JSONException when the key is missing; the exception leaves this method, and
			// ResponseParser then yields null.
			result.setUpdateType(obj.getString("updatetype"));
		}

		return result;
	}

	/**
	 * Keeps only result and msg, even when the body also carries data.
	 */
	public static Object parseBaseResult(String body) throws JSONException {
		RegisterResult result = new RegisterResult();
		JSONObject object = new JSONObject(body);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		result.setMsg(object.optString("msg"));

		return result;
	}

	/**
	 * Builds one LoginResult shape for both register and login responses, copying the data fields
	 * one by one only on success.
	 */
	public static Object parseRegister(String response) throws JSONException {
		LoginResult result = new LoginResult();
		JSONObject object = new JSONObject(response);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		result.setMsg(object.optString("msg"));
		if (res) {
			JSONObject obj = object.optJSONObject("data");
			result.setGameToken(obj.optString("gametoken"));
			result.setTime(obj.optString("time"));
			result.setUid(obj.optString("uid"));
			result.setUserUrl(obj.optString("userurl"));
			result.setOrderUrl(obj.optString("orderurl"));
			result.setUname(obj.optString("uname"));
			result.setPwd(obj.optString("pwd"));
			result.setLibaoUrl(obj.optString("libaourl"));
			result.setService(obj.optString("service"));
			result.setValid(obj.optString("valid"));
			// optJSONArray gives null when float_menu is absent or is not an array, and that null
			// is stored as is.
			JSONArray jsonArray = obj.optJSONArray("float_menu");
			result.setFloatMenu(jsonArray);
			// 分时防沉迷
			result.setControlStatus(obj.optInt("control_status"));
			result.setControlType(obj.optString("control_type"));
			result.setThresholdValue(obj.optInt("threshold_value"));
			// 实名认证相关
			result.setIsAutonym(obj.optInt("isautonym"));
			result.setForceAutonym(obj.optInt("forceautonym"));
			// 未成年人
			result.setIsNonage(obj.optInt("isnonage"));
		}

		return result;
	}

	/**
	 * On success builds the pay item list from data.paylist. On failure it keeps the message and
	 * fills the minor and real-name status, taking each from data when present and from SdkConfig
	 * otherwise.
	 */
	public static Object parsePayList(String response) throws JSONException {
		PayResponse result = new PayResponse();
		List<PayItem> payList = new ArrayList<>();
		JSONObject object = new JSONObject(response);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		if (res) {
			result.setMsg(object.optString("msg"));
			JSONObject obj = object.optJSONObject("data");
			// Stores the whole data value as its JSON text, alongside the parsed fields below.
			result.setData(object.optString("data"));
			result.setGold(obj.optLong("glod"));
			result.setMoney(obj.optLong("money"));
			result.setRate(obj.optLong("rate"));
			JSONArray arr = obj.optJSONArray("paylist");
			// Each paylist entry becomes one PayItem, kept in array order.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = (JSONObject) arr.opt(i);
				PayItem item = new PayItem();
				item.setOverdrawn(json.optLong("overdrawn"));
				item.setPayChar(json.optString("paychar"));
				item.setPayName(json.optString("payname"));
				payList.add(item);
			}
			result.setPayList(payList);
		} else {
			try {
				result.setMsg(object.optString("msg"));
				JSONObject obj = object.optJSONObject("data");
				result.setData(object.optString("data"));
				// Example: data {"isnonage":1} with no isautonym gives isNonage 1 and isAutonym
				// copied from SdkConfig.isAutonym.
				int status = SdkConfig.isNonage;
				if (obj.has("isnonage")) {
					status = obj.optInt("isnonage");
				}
				result.setIsNonage(status);
				status = SdkConfig.isAutonym;
				if (obj.has("isautonym")) {
					status = obj.optInt("isautonym");
				}
				result.setIsAutonym(status);
			} catch (Exception e) {
				result.setData(null);
				e.printStackTrace();
			}
		}

		return result;
	}

	public static Object parseCenterToPay(String response) throws JSONException {
		CenterPayResult result = new CenterPayResult();
		JSONObject object = new JSONObject(response);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		result.setMsg(object.optString("msg"));
		if (res) {
			JSONObject obj = object.optJSONObject("data");
			// The keys here are capitalized (PayUrl, Billno), and a missing data object leaves
			// both fields unset.
			if (obj != null) {
				result.setPayUrl(obj.optString("PayUrl"));
				result.setBillno(obj.optString("Billno"));
			}
		}

		return result;
	}

	public static Object parseLogout(String response) throws JSONException {
		RegisterResult result = new RegisterResult();
		JSONObject object = new JSONObject(response);
		boolean res = object.optBoolean("result");
		result.setResult(res);
		result.setMsg(object.optString("msg"));

		return result;
	}

	/**
	 * Fills isnonage, isautonym and type from data only when the result flag is true.
	 */
	public static Object parseCertificate(String response) throws JSONException {
		ResCertificate result = new ResCertificate();
		JSONObject object = new JSONObject(response);
		result.setResult(object.optBoolean("result"));
		result.setMsg(object.optString("msg"));
		if (result.isResult()) {
			JSONObject data = object.optJSONObject("data");
			result.setIsnonage(data.optInt("isnonage"));
			result.setIsautonym(data.optInt("isautonym"));
			result.setType(data.optInt("type"));
		}
		return result;
	}

	/**
	 * Same flow as parseCertificate, but reads only isnonage from data.
	 */
	public static Object parseCertificateVerify(String response) throws JSONException {
		ResCertificate result = new ResCertificate();
		JSONObject object = new JSONObject(response);
		result.setResult(object.optBoolean("result"));
		result.setMsg(object.optString("msg"));
		if (result.isResult()) {
			JSONObject data = object.optJSONObject("data");
			result.setIsnonage(data.optInt("isnonage"));
		}
		return result;
	}

	public static Object parseOnlineTime(String response) throws JSONException {
		ResOnlineTime result = new ResOnlineTime();
		JSONObject object = new JSONObject(response);
		result.setResult(object.optBoolean("result"));
		result.setMsg(object.optString("msg"));
		// Reads data whatever the result flag is.
		JSONObject data = object.optJSONObject("data");
		result.setLoginTime(data.optInt("login_time"));
		result.setIsAutonym(data.optInt("isautonym"));
		result.setIsBanLogin(data.optInt("isbanlogin"));
		result.setIsNonage(data.optInt("isnonage"));

		return result;
	}
}
