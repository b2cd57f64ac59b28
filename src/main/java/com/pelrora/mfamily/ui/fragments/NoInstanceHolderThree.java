package com.pelrora.mfamily.ui.fragments;

/**
 * Empty final class; the public constructor ignores its byte argument.
 */
public final class NoInstanceHolderThree {
    private NoInstanceHolderThree() {
    }
    public NoInstanceHolderThree(byte b)
    {
        this();
    }
}
