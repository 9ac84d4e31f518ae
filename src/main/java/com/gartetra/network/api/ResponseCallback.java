/*
 * Callback receiving either a parsed response object or an integer error code.
 */
package com.gartetra.network.api;

public interface ResponseCallback {
	public void onSuccess(Object data);
	public void onError(int code);
}
