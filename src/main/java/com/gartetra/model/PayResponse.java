/*
 * Reply of the pay-channel endpoint: a success flag and message, a data string, gold, money and
 * rate amounts, real-name and minor flags, and the list of channels.
 */
package com.gartetra.model;

import java.util.List;

/**
 * 支付通道接口（GetPay）的应答
 */
public class PayResponse {

    private boolean result;
    private String msg;
    private String data;
    /**
     * gold, money and rate are longs with setters only; this class does not relate them to one
     * another.
     */
    private long gold;
    private long money;
    private long rate;
    private int isNonage;
    private int isAutonym;
    /**
     * Read through getPayTypes but set through setPayList. It stays null until setPayList is
     * called, so callers must check it before iterating.
     */
    private List<PayItem> payList;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public int getIsNonage() {
        return isNonage;
    }

    public void setIsNonage(int isNonage) {
        this.isNonage = isNonage;
    }

    public int getIsAutonym() {
        return isAutonym;
    }

    public void setIsAutonym(int isAutonym) {
        this.isAutonym = isAutonym;
    }

    public List<PayItem> getPayTypes() {
        return payList;
    }

    public void setPayList(List<PayItem> payList) {
        this.payList = payList;
    }
}
