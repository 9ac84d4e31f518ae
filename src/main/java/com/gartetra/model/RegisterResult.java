/*
 * Reply with only a success flag, read through isSuccess, and a message, shared by endpoints that
 * return nothing more.
 */
package com.gartetra.model;

/**
 * 只有 result 和 msg 的应答（短信、注销、重置密码）
 */
public class RegisterResult {

    private boolean result;
    private String msg;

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
}
