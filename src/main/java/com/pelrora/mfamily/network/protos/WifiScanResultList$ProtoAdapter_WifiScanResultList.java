/*
 * Serializes and parses WifiScanResultList as protobuf. Field 1 holds each WifiScanResult as its
 * own tagged entry, and every other tag is kept as an unknown field. decode fills a
 * WifiScanResultList$Builder and builds it once the reader reports the end of the message. redact
 * rebuilds a copy through newBuilder.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

final class WifiScanResultList$ProtoAdapter_WifiScanResultList extends ProtoAdapter<WifiScanResultList> {

   WifiScanResultList$ProtoAdapter_WifiScanResultList() {
      super(FieldEncoding.LENGTH_DELIMITED, WifiScanResultList.class);
   }

   @Override
   public final int encodedSize(WifiScanResultList value) {
      // The tagged size of every list element plus the raw unknown-field bytes, which matches what
      // encode writes.
      return WifiScanResult.ADAPTER.asRepeated().encodedSizeWithTag(1, value.wifi_scan_result) + value.unknownFields().size();
   }

   @Override
   public final void encode(ProtoWriter writer, WifiScanResultList value) throws IOException {
      if(value.wifi_scan_result != null) {
         WifiScanResult.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.wifi_scan_result);
      }

      // Unknown fields are written back verbatim after field 1, so tags this adapter does not know
      // survive a round trip.
      writer.writeBytes(value.unknownFields());
   }

   @Override
   public final WifiScanResultList decode(ProtoReader reader) throws IOException {
      WifiScanResultList$Builder builder = new WifiScanResultList$Builder();
      long token = reader.beginMessage();

      while(true) {
         int tag = reader.nextTag();
         // -1 marks the end of this message, and endMessage must receive the token returned by
         // beginMessage.
         if(tag == -1) {
            reader.endMessage(token);
            return builder.build();
         }

         switch(tag) {
         case 1:
            // Repeated field: each occurrence of tag 1 appends one decoded element, so elements
            // keep their wire order.
            builder.wifi_scan_result.add(WifiScanResult.ADAPTER.decode(reader));
            break;
         default:
            // Any other tag is read with the encoding it carries and stored raw on the builder.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
         }
      }
   }

   @Override
   public final WifiScanResultList redact(WifiScanResultList value) {
      WifiScanResultList$Builder builder = value.newBuilder();
      // Each element is redacted with its own adapter, and unknown fields are dropped entirely.
      Internal.redactElements(builder.wifi_scan_result, WifiScanResult.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
   }
}
