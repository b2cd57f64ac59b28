/*
 * Abstract holder of two public flags, visibility and enabled, both true after construction, with
 * equality and hashing based only on those two flags.
 */
package com.pelrora.mfamily.ui.views;

public abstract class FlagsBase
{
    public boolean visibleFlag;

    public boolean enabledFlag;

    public FlagsBase()
    {
        visibleFlag = enabledFlag = true;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because of the getClass check, objects of two different subclasses never compare equal,
        // even when their flags match.
        if (o == null || getClass() != o.getClass()) return false;

        FlagsBase config = (FlagsBase) o;

        if (visibleFlag != config.visibleFlag) return false;
        return enabledFlag == config.enabledFlag;
    }

    @Override
    public int hashCode()
    {
        int result = visibleFlag ? 1 : 0;
        // Example: visible true and enabled false give 31 * 1 + 0 = 31.
        result = 31 * result + (enabledFlag ? 1 : 0);
        return result;
    }
}
