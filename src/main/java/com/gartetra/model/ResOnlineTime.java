/*
 * Reply to the online-time report: a success flag, a message, and int fields for login time,
 * real-name, minor and login-ban status.
 */
package com.gartetra.model;

/**
 * 在线时长上报的应答
 */
public class ResOnlineTime {

    private boolean result;
    private String msg;
    private int loginTime;
    private int isAutonym;
    private int isNonage;
    /**
     * An int, not a boolean, so readers compare its value; like the other int fields, it is 0 when
     * unset.
     */
    private int isBanLogin;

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

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    public int getIsAutonym() {
        return isAutonym;
    }

    public void setIsAutonym(int isAutonym) {
        this.isAutonym = isAutonym;
    }

    public int getIsNonage() {
        return isNonage;
    }

    public void setIsNonage(int isNonage) {
        this.isNonage = isNonage;
    }

    public int getIsBanLogin() {
        return isBanLogin;
    }

    public void setIsBanLogin(int isBanLogin) {
        this.isBanLogin = isBanLogin;
    }
}
