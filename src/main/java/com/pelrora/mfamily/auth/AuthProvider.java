/*
 * Contract for reading, replacing and checking the current sign-in credentials.
 */
package com.pelrora.mfamily.auth;

import org.jetbrains.annotations.Nullable;

public interface AuthProvider {
    @Nullable
    AuthInfo getAuthInfo();

    void setAuthInfo(@Nullable AuthInfo authInfo);

    boolean isLoggedIn();
}
