/*
 * Callback that receives an int network state through its single method.
 */
package com.oplus.gallery.basebiz.permission;

public interface GalleryNetworkStateListener {
    void onStateChanged(int networkState);
}
