/*
 * Order-creation reply: a success flag, a message, a payment page address and a bill number.
 */
package com.gartetra.model;

/**
 * 下单接口（CenterToPay）的应答
 */
public class CenterPayResult {

    private boolean result;
    private String msg;
    private String payUrl;
    private String billno;

    /**
     * Success is read through isSuccess, backed by the field result, as in the other reply models.
     */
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

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
}
