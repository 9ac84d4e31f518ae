/*
 * Reply of the init endpoint: a success flag and message, a token and session id, contact values
 * and other settings. InitRequest copies the token and session id into SdkConfig and caches qq and
 * phone.
 */
package com.gartetra.model;

/**
 * 初始化接口（及角色上报）的应答
 */
public class ResLogin {

    private boolean result;
    private String msg;
    /**
     * In InitRequest, getToken becomes SdkConfig.channelToken and getSessionId becomes
     * SdkConfig.channelUid; the names differ between the two places.
     */
    private String token;
    private String sessionId;
    private String qq;
    private String phone;
    private String fpwd;
    private String strategySite;
    /**
     * Reads false when the reply never set it.
     */
    private boolean banLogging;

    public boolean isSuccess() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFpwd(String fpwd) {
        this.fpwd = fpwd;
    }

    public void setStrategySite(String strategySite) {
        this.strategySite = strategySite;
    }

    public void setBanLogging(boolean banLogging) {
        this.banLogging = banLogging;
    }
}
