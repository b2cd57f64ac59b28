package com.pelrora.mfamily;

/**
 * SHA-256 hashes of the pinned server public keys.
 */

public final class CertificatePins {
    /**
     * Written in OkHttp's "sha256/<base64>" pin format; a server whose key matches no entry fails
     * the pin check.
     */
    public static final String[] PIN_HASHES = {
            "sha256/ATKmn+wvwGpC9s4tCW+0g9Kw+SMHa4IBVBoJaUgtuKQ=",
            "sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg="
    };
}
