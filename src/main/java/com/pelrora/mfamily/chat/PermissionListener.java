/*
 * Listener for changes to a map of permission flags and to billing state.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.utils.security.BillingResult;

import java.util.Map;

public interface PermissionListener {

    void onPermissionsChanged(Map<String, Boolean> permissions);

    void onStateChanged(BillingResult result);
}
