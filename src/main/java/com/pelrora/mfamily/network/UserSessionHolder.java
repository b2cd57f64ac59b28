/*
 * Lazily created singleton that builds AuthInfo from the current user and the stored auth key,
 * caching the last result. getAuthInfo reuses the cached value when user id, email and key all
 * match, and otherwise replaces it. Without a current user it returns AuthInfo.EMPTY and leaves
 * the cache as it is. isLoggedIn tests the cache against the EMPTY instance, and the cache changes
 * only through setAuthInfo or getAuthInfo.
 */
package com.pelrora.mfamily.network;

import com.pelrora.mfamily.auth.AuthInfo;
import com.pelrora.mfamily.auth.AuthProvider;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;

/**
 * Provides the auth info of the current user.
 * Replaces the cached auth info when the current user's data has changed.
 */
public final class UserSessionHolder implements AuthProvider {
    private static AuthProvider instance;
    private volatile AuthInfo authInfo;

    public static synchronized AuthProvider getInstance() {
        if (instance == null) {
            instance = new UserSessionHolder();
        }
        return instance;
    }

    private UserSessionHolder() {
        authInfo = AuthInfo.EMPTY;
    }

    @Override
    public final AuthInfo getAuthInfo() {
        UserItem userItem = ControllersProvider.getInstance().getUserController().findCurrentUser(true);
        return userItem == null ? AuthInfo.EMPTY : validateUserItem(userItem);
    }

    @Override
    public final boolean isLoggedIn() {
        // This is an identity test, so any AuthInfo built by getAuthInfo counts as logged in, even
        // one with null fields.
        return AuthInfo.EMPTY != authInfo;
    }

    @Override
    public final synchronized void setAuthInfo(AuthInfo userSession) {
        authInfo = userSession;
    }

    private AuthInfo validateUserItem(UserItem userItem) {
        AuthInfo current = authInfo;
        String userId = String.valueOf(userItem.getUserId());
        String email = userItem.getEmail();
        String authKey = AppPreferences.getAuthKey();
        // Null-safe comparison of each field. For example, a cached id "7" and a current user id
        // of 7, with the same email and key, reuse the cached object.
        boolean unchanged = (current.userId != null ? current.userId.equals(userId) : userId == null)
                && (current.email != null ? current.email.equals(email) : email == null)
                && (current.authKey != null ? current.authKey.equals(authKey) : authKey == null);
        if (unchanged) {
            return current;
        } else {
            current = new AuthInfo(userId, email, authKey);
            // Takes the same lock as setAuthInfo, so a write here cannot interleave with a write
            // there.
            synchronized (this) {
                authInfo = current;
            }
        }
        return current;
    }
}
