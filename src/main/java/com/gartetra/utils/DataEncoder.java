/*
 * Turns bytes into Base64 text and back; decode reads the bytes as UTF-8, so encode UTF-8 text.
 */
package com.gartetra.utils;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存数据的编码（Base64）
 */
public class DataEncoder {

    public static String encode(byte[] data) {
        return Base64Codec.encode(data);
    }

    public static String decode(String text) {
        return new String(Base64Codec.decode(text), StandardCharsets.UTF_8);
    }
}
