/*
 * Three no-argument callbacks for allowed, disallowed and canceled outcomes.
 */
package com.oplus.cast.service.sdk.api;

public interface PermissionResultListener {
    void onPermissionAllowed();
    void onPermissionDisallowed();
    void onPermissionCanceled();
}
