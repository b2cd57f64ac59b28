package com.pelrora.mfamily.network;

/** A request whose body is an encoded protobuf message. */
public abstract class ProtoRequest {
    /**
     * Each subclass encodes its own message. The bytes are the whole request body.
     */
    public abstract byte[] buildBody();
}
