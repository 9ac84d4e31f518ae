/*
 * Exit callback: KLSDK calls fail on cancel and ExitSuccess after exit.
 */
package com.gartetra.common;

public interface ExitListener {

    void fail(String code);
    void ExitSuccess(String msg);
}
