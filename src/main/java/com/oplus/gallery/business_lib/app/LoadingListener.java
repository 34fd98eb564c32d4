/*
 * Callback pair notified when a load starts and when it finishes.
 */
package com.oplus.gallery.business_lib.app;

public interface LoadingListener {
    void onLoadingStarted();

    void onLoadingFinished();
}
