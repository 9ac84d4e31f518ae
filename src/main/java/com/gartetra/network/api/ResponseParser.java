/*
 * Reads an HTTP response body, decrypts it when needed, logs it, and passes it to the ModelParser
 * method that matches the full request URL. The body is read into one string and a leading byte
 * order mark is dropped. Text with neither brace is taken as RSA ciphertext and decrypted with
 * SdkConfig's private key. Unmatched URLs and any parse exception give a null result, so callers
 * must handle null.
 */
package com.gartetra.network.api;

import com.gartetra.config.SdkConfig;
import com.gartetra.utils.Logger;
import com.gartetra.utils.RsaUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class ResponseParser {


	/**
	 * 解析数据
	 * 
	 * @param url
	 * @param response
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Object parseResponse(String url, HttpResponse response) {
		String content = readStream(HttpStreamUtil.getInputStream(response));
		content = stripBom(content);
		// Example: a body starting with { is parsed as is, while a body with no { and no } is
		// decrypted; if decryption throws, the undecrypted text goes on to parsing.
		if(content.indexOf("{")==-1 && content.indexOf("}")==-1){
			try {
				content=RsaUtils.decryptString(content, SdkConfig.getPrivateKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		logResponse(url, content);
		Object result = null;
		try {
			// URLs are compared by exact string equality, so a match must include the double slash
			// after the host.
			if (url.equals("https://api.sdkservice.example//Api/Common/SdkInit")) {
				// sdk init
				result = ModelParser.parseSdkInit(content);
			} else if (url.equals("https://api.sdkservice.example//Api/Common/SdkUpdate")) {
				// sdk upadate
				result = ModelParser.parseUpdate(content);
			} else if (url.equals("https://api.sdkservice.example//Api/Common/RequestSMS")) {
				// 短信验证码
				result = ModelParser.parseBaseResult(content);
			} else if (url.equals("https://api.sdkservice.example//Api/Common/Register") || url.equals("https://api.sdkservice.example//Api/Common/Login")) {
				// 登录
				result = ModelParser.parseRegister(content);
			} else if (url.equals("https://api.sdkservice.example//Api/Member/GetPay")) {// 获取充值档次
				result = ModelParser.parsePayList(content);
			} else if (url.equals("https://api.sdkservice.example//Api/Member/CenterToPay")) {// 充值中心
				result = ModelParser.parseCenterToPay(content);
			} else if (url.equals("https://api.sdkservice.example//Api/Member/Loginout") || url.equals("https://api.sdkservice.example//Api/Common/ResetPwd")) {
				// 登录退出
				result = ModelParser.parseLogout(content);
			} else if(url.equals("https://api.sdkservice.example//Api/Member/getcertificate")){
				result=ModelParser.parseCertificate(content);
			}else if(url.equals("https://api.sdkservice.example//Api/Member/certificateverify")){
				result=ModelParser.parseCertificateVerify(content);
			}else if(url.equals("https://api.sdkservice.example//Api/Rolemember/Roleinfo")){
				// Roleinfo responses reuse parseSdkInit, so a successful one also rewrites the
				// SdkConfig values that parser sets.
				result=ModelParser.parseSdkInit(content);
			}else if(url.equals("https://api.sdkservice.example//Api/Member/onlinetime")){
				result=ModelParser.parseOnlineTime(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 将输入流读取为字符串
	 * 
	 * @return String 读取失败时为空字符串
	 */
	private static String readStream(InputStream is) {
		try {
			StringBuilder sb = new StringBuilder();
			// readLine strips line breaks, so a multi-line body is joined with no separator; the
			// reader uses the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String aLine = null;
			while ((aLine = reader.readLine()) != null) {
				sb.append(aLine);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String stripBom(String string) {
		// The byte order mark is dropped so the text begins with the JSON itself, which org.json
		// requires.
		return string.startsWith("\uFEFF") ? string.substring(1) : string;
	}

	/**
	 * 记录接口返回信息
	 * 
	 * @param url
	 * @param content
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void logResponse(String url, String content) {
		try {
			// 打印请求参数log
			TreeMap<String, Object> map = parseJsonToMap(content);
			Iterator it = map.entrySet().iterator();
			StringBuffer sb = new StringBuffer();
			sb.append("＊＊＊＊＊＊＊＊＊＊＊ Response Start ＊＊＊＊＊＊＊＊＊＊＊" + "\n\n");
			sb.append(url + "\n\n");
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String paramName = entry.getKey() == null ? "" : entry.getKey().toString();
				String paramValue = "";
				if (entry.getValue() != null) {
					paramValue = entry.getValue().toString();
				}
				sb.append(paramName + ":" + paramValue + "\n");
			}
			sb.append("＊＊＊＊＊＊＊＊＊＊＊ Response End ＊＊＊＊＊＊＊＊＊＊＊" + "\n");
			// Undoes JSON's escaped slashes so URLs read normally in the log.
			Logger.logDebug(sb.toString().replace("\\/","/"));
		} catch (Exception e) {
			Logger.logError("应答解析出错");
		}

	}

	/**
	 * JSON对象转换成Map
	 * 
	 * @param jsonData
	 * @return
	 */
	private static TreeMap<String, Object> parseJsonToMap(String jsonData) {
		TreeMap<String, Object> mapData = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			mapData = new TreeMap<String, Object>();
			// Only top-level keys are copied; nested objects and arrays stay as JSONObject or
			// JSONArray values and are logged through their toString.
			Iterator iterator = jsonObject.keys();
			String key = null;
			Object value = null;
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				value = jsonObject.get(key);
				mapData.put(key, value);
			}
		} catch (Exception e) {
			mapData = new TreeMap<String, Object>();
		}
		return mapData;
	}

}
