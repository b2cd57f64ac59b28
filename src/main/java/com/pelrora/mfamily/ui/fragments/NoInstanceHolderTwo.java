package com.pelrora.mfamily.ui.fragments;

/**
 * Empty final class; the public constructor ignores its byte argument.
 */
public final class NoInstanceHolderTwo {
    private NoInstanceHolderTwo() {
    }
    public NoInstanceHolderTwo(byte b)
    {
        this();
    }
}
