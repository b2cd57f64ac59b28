/*
 * Enum of the four PopPlace status values with wire numbers 0 to 3. ADAPTER encodes each constant
 * by getValue(), and fromValue maps a number back to its constant.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum PopPlace$Status
implements WireEnum
{
  NEW(0),  SHARED(1),  DELETED(2),  IGNORE(3);
  
  public static final ProtoAdapter<PopPlace$Status> ADAPTER = ProtoAdapter.newEnumAdapter(PopPlace$Status.class);
  private final int value;
  
  private PopPlace$Status(int value)
  {
    this.value = value;
  }
  
  public static PopPlace$Status fromValue(int value)
  {
    switch (value)
    {
    // Any number other than 0 to 3 yields null rather than throwing.
    default: 
      return null;
    case 0: 
      return NEW;
    case 1: 
      return SHARED;
    case 2: 
      return DELETED;
    case 3: 
      return IGNORE;
    }
  }
  
  public int getValue()
  {
    return this.value;
  }
}
