/*
 * Called when initialization has completed; it takes no arguments.
 */
package com.oplus.gallery.business_lib.cloudsync;

public interface OnInitializedListener {

    void onInitialized();
}
