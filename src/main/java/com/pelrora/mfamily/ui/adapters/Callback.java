/*
 * Generic callback with one method that receives a single value of type T.
 */
package com.pelrora.mfamily.ui.adapters;

public interface Callback<T> {
    public void accept(T value);
}
