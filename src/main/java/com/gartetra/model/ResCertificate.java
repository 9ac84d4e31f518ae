/*
 * Real-name status for the game: a result flag, a message, and the int fields isnonage, isautonym
 * and type.
 */
package com.gartetra.model;

/**
 * 实名信息，KLSDK.getCertificateData 交给游戏
 */
public class ResCertificate {

    private boolean result;
    private String msg;
    private int isnonage;
    private int isautonym;
    private int type;

    /**
     * Named isResult here, unlike isSuccess on the other reply models, so code moving between them
     * must use the right accessor.
     */
    public boolean isResult() {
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

    public int getIsnonage() {
        return isnonage;
    }

    public void setIsnonage(int isnonage) {
        this.isnonage = isnonage;
    }

    public int getIsautonym() {
        return isautonym;
    }

    public void setIsautonym(int isautonym) {
        this.isautonym = isautonym;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
