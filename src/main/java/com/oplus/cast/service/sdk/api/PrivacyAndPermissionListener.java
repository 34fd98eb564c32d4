/*
 * Three no-argument privacy callbacks plus four partial-permission callbacks, each of which
 * receives a list of strings.
 */
package com.oplus.cast.service.sdk.api;

import java.util.ArrayList;

/**
 * privacy permission listener
 *
 *
 */
public interface PrivacyAndPermissionListener {
    void onPrivacyAllowed();

    void onPrivacyDisallowed();

    void onPrivacyCanceled();

    void onPartialPermissionsAllowed(ArrayList<String> allowed);

    void onPartialPermissionsDisallowed(ArrayList<String> never);

    void onPartialPermissionsCanceled(ArrayList<String> canceled);

    void onPartialPermissionsGotoGuard(ArrayList<String> need);
}
