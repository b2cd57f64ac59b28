package com.pelrora.mfamily.ui.adapters.listitem;

// Companion object holder of Country
public final class ConstructorTag
{
    private ConstructorTag()
    {
    }

    public ConstructorTag(byte marker)
    {
        this();
    }
}
