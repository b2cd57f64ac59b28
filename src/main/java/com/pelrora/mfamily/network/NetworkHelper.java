/*
 * Empty final class with no members; nothing can be called on it.
 */
package com.pelrora.mfamily.network;

final public class NetworkHelper {
}
