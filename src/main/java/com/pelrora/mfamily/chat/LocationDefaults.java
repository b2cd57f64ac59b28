/*
 * Stateless holder; the public constructor ignores its byte and delegates to the private one.
 */
package com.pelrora.mfamily.chat;

public final class LocationDefaults {

  private LocationDefaults() {
  }

  public LocationDefaults(byte unused) {
    this();
  }
}
