/*
 * Runs runtime permission requests for four PermissionCodes, mapping each to a manifest
 * permission. request records a PendingRequest keyed by its stored code, then grants at once or
 * asks the system. handleResult consumes the system's answer and may keep the request pending
 * while the host shows a rationale. resolvePending later finishes such a request by checking the
 * permission again. The pendingRequests map and the isNeverAskAgainLocation preference are the
 * state these three steps share.
 */
package com.pelrora.mfamily.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.pelrora.mfamily.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PermissionManager {

    /**
     * Keyed by PendingRequest.requestCode, which request fills from its note argument rather than
     * from the PermissionCodes value.
     */
    Map<Integer, PendingRequest> pendingRequests;
    PermissionHost host;

    public PermissionManager(PermissionHost host) {
        this.pendingRequests = new HashMap<>();
        this.host = host;
    }

    /**
     * Codes outside the four handled ones report false.
     */
    public static boolean isGranted(Context context, @PermissionCodes int requestCode) {
        switch (requestCode) {
            case PermissionCodes.WRITE_EXTERNAL_STORAGE:
                return PermissionChecker
                        .isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case PermissionCodes.CAMERA:
                return PermissionChecker
                        .isPermissionGranted(context, Manifest.permission.CAMERA);
            case PermissionCodes.WRITE_CONTACTS:
                return PermissionChecker
                        .isPermissionGranted(context, Manifest.permission.WRITE_CONTACTS);
            case PermissionCodes.ACCESS_FINE_LOCATION:
                return PermissionChecker
                        .isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return false;
    }

    public final void request(Fragment fragment, @PermissionCodes int requestCode,
                              int note, PermissionCallback callback) {

        PendingRequest pendingRequest = null;
        switch (requestCode) {
            case PermissionCodes.WRITE_EXTERNAL_STORAGE:
                // The stored request code is note, so the system result and resolvePending must
                // use note, not requestCode.
                pendingRequest = new PendingRequest(this, note,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
                break;
            case PermissionCodes.CAMERA:
                pendingRequest = new PendingRequest(this, note,
                        Manifest.permission.CAMERA, callback);
                break;
            case PermissionCodes.WRITE_CONTACTS:
                pendingRequest = new PendingRequest(this, note,
                        Manifest.permission.WRITE_CONTACTS, callback);
                break;
            case PermissionCodes.ACCESS_FINE_LOCATION:
                pendingRequest = new PendingRequest(this, note,
                        Manifest.permission.ACCESS_FINE_LOCATION, callback);
                break;
        }

        // A newer request with the same code replaces the older one and its callback.
        if (pendingRequests.containsKey(pendingRequest.requestCode)) {
            pendingRequests.remove(pendingRequest.requestCode);
        }
        pendingRequests.put(pendingRequest.requestCode, pendingRequest);
        // Already granted: the callback runs synchronously and the request is dropped from the
        // map.
        if (PermissionChecker.isPermissionGranted(fragment.getActivity(), pendingRequest.permission)) {
            pendingRequests.remove(pendingRequest.requestCode);
            pendingRequest.callback.onGranted();
            AppPreferences.setBoolean("isNeverAskAgainLocation", false);
        } else {
            // Before Android M permissions are granted at install, so the callback runs without
            // asking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                pendingRequests.remove(pendingRequest.requestCode);
                pendingRequest.callback.onGranted();
            } else {
                ActivityCompat.requestPermissions(fragment.getActivity(),
                        new String[]{pendingRequest.permission}, pendingRequest.requestCode);
            }
        }
    }

    public final boolean handleResult(Fragment fragment, int requestCode, String[] permissions,
                                      int[] grantResults) {
        if (pendingRequests.containsKey(requestCode)) {

            final PendingRequest request = pendingRequests.get(requestCode);
            final String actualPermission = request.permission;
            boolean permissionGranted = false;
            for (int i = 0; i < permissions.length; i++) {
                // Matches the stored permission case-insensitively; any one granted entry counts.
                if (permissions[i].equalsIgnoreCase(actualPermission)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    break;
                }
            }

            if (permissionGranted) {
                AppPreferences.setBoolean("isNeverAskAgainLocation", false);
                pendingRequests.remove(requestCode);
                request.callback.onGranted();

            } else {
                // After a denial this is false when the user chose not to be asked again, and the
                // request then stays pending for resolvePending.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), request.permission)) {

                    // The rationale is skipped only when the preference is already true and the
                    // callback opts in; with the default callback it shows on every such denial,
                    // and the preference is then set true.
                    if (!(AppPreferences.getBoolean("isNeverAskAgainLocation", false) && request.callback.shouldShowRationale())) {
                        AppPreferences.setBoolean("isNeverAskAgainLocation", true);
                        host.showRationale(request.requestCode, request.permission);
                    }
                } else {
                    // A denial where the system would still show its own rationale drops the
                    // request without calling back.
                    pendingRequests.remove(requestCode);
                }
            }
            // True means this manager owned the code; false lets the caller pass the result
            // elsewhere.
            return true;
        }

        return false;
    }

    public final boolean resolvePending(Context context, int note) {
        if (pendingRequests.containsKey(note)) {
            // The preference is reset before the check, whether or not the permission turns out to
            // be granted.
            AppPreferences.setBoolean("isNeverAskAgainLocation", false);

            // Removed in either case, so a request that is still denied is discarded and its
            // callback never runs.
            final PendingRequest request = pendingRequests.remove(note);
            if (PermissionChecker.isPermissionGranted(context, request.permission)) {
                request.callback.onGranted();
            }

            return true;
        }
        return false;
    }

}
