/*
 * Builds the encrypted POST sent to the service. buildPostRequest logs the parameters and signs
 * them with MD5 over their key-sorted values plus a caller-supplied suffix. It then adds the
 * endpoint path and signature to the same map, and encryptParams writes the map as a flat JSON
 * string and RSA-encrypts it with SdkConfig's public key. The request goes to the base address
 * with the ciphertext in one form field named data, and the endpoint is carried inside it as
 * "api".
 */
package com.gartetra.network.api;

import com.gartetra.config.SdkConfig;
import com.gartetra.network.netcore.RequestSender;
import com.gartetra.utils.Logger;
import com.gartetra.utils.Md5Util;
import com.gartetra.utils.RsaUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {

	/**
	 * 将参数按键排序拼成 JSON 字符串，再用公钥加密
	 * 
	 * @param params
	 * @return 加密后的字符串，加密失败时为 null
	 */
	private static String encryptParams(HashMap<String, Object> params) {
		// Keys are sorted so the JSON text has a fixed order; example {b=null, a=1} becomes {
		// "a":"1", "b":"" } before encryption.
		Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (Object key : keys) {
			// Every value is written as a JSON string, and null becomes "". Backslashes and quotes
			// in a value are escaped, so the value stays one string.
			String value = params.get(key) == null ? "" : params.get(key).toString();
			String s = String.format(" \"%s\":\"%s\",", key, value.replace("\\", "\\\\").replace("\"", "\\\""));
			sb.append(s);
		}
		// Drops the comma after the last pair; an empty map yields "{ }".
		if (sb.toString().endsWith(",")) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(" }");

		String result = null;
		// If encryption throws, the method returns null, and the caller puts that null into the
		// data field.
		try {
			result = RsaUtils.encryptString(sb.toString(), SdkConfig.getPublicKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 创建一个请求
	 * 
	 * @param url
	 *            请求的接口字符串
	 * @param method
	 *            请求方法
	 * @param params
	 *            参数
	 * @param md5key
	 *            签名前需要补充的key
	 * @return
	 */
	public static HttpUriRequest createRequest(String url, String method, HashMap<String, Object> params, String md5key) {
		// Delegates to buildPostRequest; md5key becomes the suffix appended to the values before
		// hashing.
		return buildPostRequest(url, method, params, md5key);
	}

	/**
	 * 记录请求日志
	 * 
	 * @param url
	 * @param method
	 * @param params
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void logRequest(String url, String method, HashMap<String, Object> params) {
		// 打印请求参数log
		TreeMap<String, Object> map = new TreeMap<String, Object>(params);
		// The TreeMap copy sorts entries by key, so the log lists them in signing order; the last
		// line repeats them as k=v pairs joined by &, without URL encoding.
		Iterator it = map.entrySet().iterator();
		StringBuffer sb = new StringBuffer();
		StringBuffer requestParams = new StringBuffer();
		sb.append("＊＊＊＊＊＊＊＊＊＊＊ Request Start ＊＊＊＊＊＊＊＊＊＊＊" + "\n\n");
		sb.append("HttpType" + ":" + method + "\n\n");
		sb.append(url + "\n\n");
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String paramName = "";
			String paramValue = "";
			if (entry.getKey() == null) {
				paramName = "";
			} else {
				paramName = entry.getKey().toString();
			}
			if (entry.getValue() != null) {
				paramValue = entry.getValue().toString();
			}
			sb.append(paramName + ":" + paramValue + "\n");
			if (requestParams.length() > 0) {
				requestParams.append("&");
			}
			requestParams.append(paramName + "=" + paramValue);
		}
		sb.append("\n" + requestParams.toString() + "\n");
		sb.append("＊＊＊＊＊＊＊＊＊＊＊ Request End ＊＊＊＊＊＊＊＊＊＊＊" + "\n");
		Logger.logDebug(sb.toString());
	}

	/**
	 * 构建 post 请求：签名、加密参数；非 post 方法返回 null
	 * 
	 * @param url
	 * @return
	 */
	public static HttpUriRequest buildPostRequest(String url, String method, HashMap<String, Object> params, String sig) {
		// Logged before api and sign are added, so the log shows only the caller's parameters.
		logRequest(url, method, params);
		String interfaceStr = url.replace("https://api.sdkservice.example/", "");
		UrlEncodedFormEntity entity;
		Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		// Only the exact lowercase "post" builds a request; any other method returns null.
		if (method.equals("post")) {
			HttpPost post = null;
			StringBuilder nowParamStr = new StringBuilder();
			// The signature input is the values alone, in key order, with null as ""; example
			// {a=1, b=2} with suffix k hashes "12k".
			for (Object key : keys) {
				nowParamStr.append(params.get(key) == null ? "" : params.get(key).toString());
			}
			nowParamStr.append(sig);
			sig = Md5Util.md5(nowParamStr.toString());

			// These puts change the caller's map, and they come after hashing, so neither api nor
			// sign is part of the signature.
			params.put("api", interfaceStr);
			params.put("sign", sig);

			String data = encryptParams(params);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			BasicNameValuePair pair = new BasicNameValuePair("data", data);
			pairs.add(pair);
			// The request targets the base address; the endpoint travels inside the encrypted
			// data.
			post = new HttpPost("https://api.sdkservice.example/");
			try {
				// Attaches the stored session cookie unless it is the empty string.
				if (!"".equals(RequestSender.cookie)) {
					post.setHeader("Cookie", RequestSender.cookie);
				}
				entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				post.setEntity(entity);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return post;
		}
		return null;
	}

}
