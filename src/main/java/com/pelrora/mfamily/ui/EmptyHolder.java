/*
 * Holds no state; the public byte constructor only calls the private one.
 */
package com.pelrora.mfamily.ui;

public final class EmptyHolder
{

    private EmptyHolder()
    {
    }

    public EmptyHolder(byte unused)
    {
        this();
    }
}
