/*
 * Initialization callback that reports success or failure, each with a message string.
 */
package com.gartetra.common;

public interface InitListener {
    void Success(String msg);
    void fail(String msg);
}
