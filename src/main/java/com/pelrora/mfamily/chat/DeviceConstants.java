/*
 * An empty public final class with no fields, constants or methods.
 */
package com.pelrora.mfamily.chat;

public final class DeviceConstants {
}
