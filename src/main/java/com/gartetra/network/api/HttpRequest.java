/*
 * Runs one HTTP call on its own thread. It builds the request from the url, the method mapped to
 * that url in RequestSender.endpointMethods, the params and the key. It sends the request through
 * a new single-connection client with 15-second timeouts and hands the parsed body or an error
 * code to the callback. The first Set-Cookie value is stored in the static RequestSender.cookie.
 */
package com.gartetra.network.api;

import com.gartetra.network.netcore.RequestSender;
import com.gartetra.utils.Logger;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 一次请求一个线程：发送请求，把解析好的应答（或错误码）交给回调，回调运行在本线程上
 */
public class HttpRequest extends RequestThread {

	/**
	 * Applies to both connecting and waiting for data, 15000 ms each.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private String url;
	private ResponseCallback callback;
	private HashMap<String, Object> params;
	private String key;

	public HttpRequest(String url, ResponseCallback callback, HashMap<String, Object> params, String key) {
		this.url = url;
		this.callback = callback;
		this.params = params;
		this.key = key;
	}

	@Override
	public void run() {
		// Assigned on every path: from the reply's status line, or -1 when anything in the try
		// block throws.
		int status;
		Object result = null;
		DefaultHttpClient client = null;
		try {
			HttpUriRequest request = RequestBuilder.createRequest(url, RequestSender.endpointMethods.get(url), params, key);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
			SchemeRegistry registry = new SchemeRegistry();
			// null: 使用系统信任的证书
			registry.register(new Scheme("https", new TlsSocketFactory(null), 443));
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// A new client and connection manager per request; the finally block shuts the manager
			// down, so the connection is released even when execute throws.
			client = new DefaultHttpClient(new SingleClientConnManager(httpParams, registry), httpParams);

			HttpResponse response = client.execute(request);
			Header cookie = response.getFirstHeader("Set-Cookie");
			if (cookie != null) {
				// Keeps only the text before the first semicolon, so "a=1; Path=/" becomes "a=1".
				// A later reply with a cookie overwrites it.
				RequestSender.cookie = cookie.getValue().split(";")[0];
			}
			status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				// Only a 200 reply is parsed; if the parser returns null, onSuccess receives null.
				result = ResponseParser.parseResponse(url, response);
			}
		} catch (Exception e) {
			Logger.logError("request " + url + " failed: " + e);
			status = -1;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Called after the finally block, outside the try, so an exception thrown by the callback
		// does not become onError(-1). Any other status, such as 404, goes to onError with that
		// code.
		if (status == 200) {
			callback.onSuccess(result);
		} else {
			callback.onError(status);
		}
	}
}
