/*
 * Collects WifiScanResult entries for a WifiScanResultList and passes them, with any unknown
 * fields, to the message constructor when build is called.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class WifiScanResultList$Builder extends Message.Builder<WifiScanResultList, WifiScanResultList$Builder> {
   public List<WifiScanResult> wifi_scan_result = Internal.newMutableList();


   /**
    * Replaces the whole list after rejecting null elements; the list is stored as given, and build
    * hands it to the constructor, which copies it.
    */
   public final WifiScanResultList$Builder wifi_scan_result(List<WifiScanResult> wifi_scan_result) {
      Internal.checkElementsNotNull(wifi_scan_result);
      this.wifi_scan_result = wifi_scan_result;
      return this;
   }

   @Override
   public final WifiScanResultList build() {
      return new WifiScanResultList(this.wifi_scan_result, this.buildUnknownFields());
   }
}
