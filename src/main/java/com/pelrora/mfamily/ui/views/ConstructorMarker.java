/*
 * Stateless class whose public constructor ignores its byte and calls the private one.
 */
package com.pelrora.mfamily.ui.views;

public final class ConstructorMarker
{
    private ConstructorMarker()
    {
    }

    public ConstructorMarker(byte b)
    {
        this();
    }
}
