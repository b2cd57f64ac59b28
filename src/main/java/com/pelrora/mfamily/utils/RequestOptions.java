package com.pelrora.mfamily.utils;

/**
 * Package-private holder of plain fields with no logic; it is built only through its byte
 * constructor.
 */
final class RequestOptions {
    boolean flag;
    String text1;
    String text2;
    int value1;
    int value2;
    int value3;
    int value4;
    int value5;
    int value6;
    int value7;
    String text3;

    private RequestOptions() {
    }

    // the argument is unused
    RequestOptions(byte b) {
        this();
    }
}
