package com.oplus.cast.service.sdk.api;

/**
 * callback which notice callers whether we get the screen recording permission
 *
 *
 */
public interface ScreenRecordAuthorizeCallback {
    /**
     * One of these two methods reports the outcome of the screen recording permission request.
     */
    void onAllow();
    void onDisAllow();
}
