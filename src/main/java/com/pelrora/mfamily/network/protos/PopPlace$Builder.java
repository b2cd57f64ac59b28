/*
 * Mutable builder for PopPlace. Chained setters fill the fields, and build() checks that id,
 * status and schedule are present before calling the full PopPlace constructor with the collected
 * unknown fields. user_id, place, alias and created_at are optional and stay null if never set.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class PopPlace$Builder
  extends Message.Builder<PopPlace, PopPlace$Builder>
{
  public String alias;
  public Integer created_at;
  public Long id;
  public Place place;
  public ScheduleProto schedule;
  public PopPlace$Status status;
  public Long user_id;
  
  public PopPlace$Builder() {}
  
  public PopPlace$Builder alias(String alias)
  {
    this.alias = alias;
    return this;
  }
  
  public PopPlace build()
  {
    // Only these three are checked; a nested place is not required, even though a Place set here
    // must already have passed its own build().
    if ((this.id == null) || (this.status == null) || (this.schedule == null)) {
      throw Internal.missingRequiredFields(new Object[] { this.id, "id", this.status, "status", this.schedule, "schedule" });
    }
    // The arguments follow the constructor's order (id, user_id, status, place, alias, schedule,
    // created_at), not the order in which the fields are declared above.
    return new PopPlace(this.id, this.user_id, this.status, this.place, this.alias, this.schedule, this.created_at, buildUnknownFields());
  }
  
  public PopPlace$Builder created_at(Integer created_at)
  {
    this.created_at = created_at;
    return this;
  }
  
  public PopPlace$Builder id(Long id)
  {
    this.id = id;
    return this;
  }
  
  public PopPlace$Builder place(Place place)
  {
    this.place = place;
    return this;
  }
  
  public PopPlace$Builder schedule(ScheduleProto schedule)
  {
    this.schedule = schedule;
    return this;
  }
  
  public PopPlace$Builder status(PopPlace$Status status)
  {
    this.status = status;
    return this;
  }
  
  public PopPlace$Builder user_id(Long user_id)
  {
    this.user_id = user_id;
    return this;
  }
}
