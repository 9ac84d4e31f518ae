/*
 * One payment channel: getType returns payChar and getName returns payName, while overdrawn has a
 * setter but no getter.
 */
package com.gartetra.model;

/**
 * 一个支付通道
 */
public class PayItem {

    private long overdrawn;
    private String payChar;
    private String payName;

    public void setOverdrawn(long overdrawn) {
        this.overdrawn = overdrawn;
    }

    public String getType() {
        return payChar;
    }

    public void setPayChar(String payChar) {
        this.payChar = payChar;
    }

    public String getName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
