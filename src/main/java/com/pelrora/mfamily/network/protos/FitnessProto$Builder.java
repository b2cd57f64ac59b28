/*
 * Collects the four fitness fields one at a time through chainable setters and turns them into an
 * immutable FitnessProto. Only device_id must be set before build; the other three may stay null.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.Message;
import com.squareup.wire.internal.Internal;

public final class FitnessProto$Builder extends Message.Builder<FitnessProto, FitnessProto$Builder> {
    public String device_id;
    public Double calories;
    public Integer steps;
    public Integer created_at;

    public FitnessProto$Builder device_id(String device_id) {
        this.device_id = device_id;
        return this;
    }

    public FitnessProto$Builder steps(Integer steps) {
        this.steps = steps;
        return this;
    }

    public FitnessProto$Builder calories(Double calories) {
        this.calories = calories;
        return this;
    }

    public FitnessProto$Builder created_at(Integer created_at) {
        this.created_at = created_at;
        return this;
    }

    @Override
    public FitnessProto build() {
        // device_id is the one required field, so build refuses to produce a message without it,
        // while null steps, calories or created_at pass straight through.
        if (this.device_id == null) {
            throw Internal.missingRequiredFields(this.device_id, "device_id");
        }
        return new FitnessProto(this.device_id, this.steps, this.calories, this.created_at, this.buildUnknownFields());
    }
}
