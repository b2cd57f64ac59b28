package com.pelrora.mfamily.network;

/** A photo url to download and the user whose photo it is. */
public final class ImageUrlPair {
    /**
     * Both fields are final, so a pair does not change once built.
     */
    public final String url;
    public final long userId;

    public ImageUrlPair(String url, long userId) {
        this.url = url;
        this.userId = userId;
    }
}
