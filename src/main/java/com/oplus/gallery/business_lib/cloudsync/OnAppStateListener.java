/*
 * Notified when an app state turns enabled or disabled.
 */
package com.oplus.gallery.business_lib.cloudsync;

public interface OnAppStateListener {
    void onAppStateChanged(boolean enable);
}
