/*
 * Mutable holder for the name, status and avatar bytes of a dependent user who is not yet
 * registered.
 */
package com.pelrora.mfamily.ui.dependetCircleSelection;

final class PendingRegistration {
    public okio.ByteString avatar;
    public String name;
    public Integer status;

    public PendingRegistration(String name, Integer status, okio.ByteString avatar){
        this.name = name;
        this.status = status;
        this.avatar = avatar;
    }
}
