/*
 * Non-instantiable holder class that declares no constants.
 */
package com.pelrora.mfamily.ui;

public final class Constants {

    private Constants() {}

}
