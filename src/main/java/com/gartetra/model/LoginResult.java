/*
 * Reply of the login and register endpoints. It holds a success flag, message, game token, time,
 * uid, account name and password, the float menu as JSON, real-name and minor flags, several page
 * addresses and control settings. Several accessors are named differently from their fields:
 * setGameToken writes gametoken, getAccount and setUname share uname, and getPassword and setPwd
 * share pwd. The role fields are not filled from the reply and read back as empty strings.
 */
package com.gartetra.model;

import org.json.JSONArray;

/**
 * 登录、注册接口的应答
 */
public class LoginResult {

    private boolean result;
    private String msg;
    private String gametoken;
    private String time;
    private String uid;
    private String uname;
    private String pwd;
    /**
     * Kept as the raw org.json array; its entries are not parsed in this class.
     */
    private JSONArray floatMenu;
    /**
     * The int flags are stored as given, and this class gives no meaning to their values; an unset
     * flag reads 0.
     */
    private int isAutonym;
    private int forceAutonym;
    private int isNonage;
    private String userUrl;
    private String orderUrl;
    private String libaoUrl;
    private String service;
    private String valid;
    private int controlStatus;
    private String controlType;
    private int thresholdValue;
    // 应答不带角色数据
    private String serverId = "";
    /**
     * Like serverId above, these start as empty strings and have no setters, so the role getters
     * return an empty string, never null.
     */
    private String roleId = "";
    private String roleLevel = "";
    private String createTime = "";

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

    public String getGametoken() {
        return gametoken;
    }

    /**
     * Spelt with a capital T, while the getter is getGametoken; both use the field gametoken.
     */
    public void setGameToken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns uname; the getter's name differs from the field, and setUname is its setter.
     */
    public String getAccount() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Returns pwd, which is written through setPwd.
     */
    public String getPassword() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public JSONArray getFloatMenu() {
        return floatMenu;
    }

    public void setFloatMenu(JSONArray floatMenu) {
        this.floatMenu = floatMenu;
    }

    public int getIsAutonym() {
        return isAutonym;
    }

    public void setIsAutonym(int isAutonym) {
        this.isAutonym = isAutonym;
    }

    public int getForceAutonym() {
        return forceAutonym;
    }

    public void setForceAutonym(int forceAutonym) {
        this.forceAutonym = forceAutonym;
    }

    public int getIsNonage() {
        return isNonage;
    }

    public void setIsNonage(int isNonage) {
        this.isNonage = isNonage;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getLibaoUrl() {
        return libaoUrl;
    }

    public void setLibaoUrl(String libaoUrl) {
        this.libaoUrl = libaoUrl;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public void setControlStatus(int controlStatus) {
        this.controlStatus = controlStatus;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setThresholdValue(int thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCreateTime() {
        return createTime;
    }
}
