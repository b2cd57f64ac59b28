package com.pelrora.mfamily.ui.fragments;

/**
 * Empty final class; the public constructor ignores its byte argument.
 */
public final class NoInstanceHolderFive {
    private NoInstanceHolderFive() {
    }
    public NoInstanceHolderFive(byte b)
    {
        this();
    }
}
