/*
 * Empty class; its instances only serve as the value that NetworkStatusHandler's constructor
 * stores.
 */
package com.pelrora.mfamily;

public final class NetworkNotifier {
}
