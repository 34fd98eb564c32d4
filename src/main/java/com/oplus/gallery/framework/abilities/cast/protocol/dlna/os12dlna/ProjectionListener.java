/*
 * Callback base whose methods all have empty bodies, so a subclass overrides only the projection
 * events it cares about. It holds no state of its own.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna;

import android.os.Bundle;

public class ProjectionListener {
    /**
     * Named error codes; onError receives its error as a plain int.
     */
    public static final int ERROR_NO_URI_PERMISSTION = 1;
    public static final int ERROR_WLAN_DISCONNECTED = 2;

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPositionUpdate(int position, int duration) {
    }

    public void onLoading() {
    }

    public void onInfo(Bundle extra) {
    }

    public void onError(int val) {
    }

    public void onSeekComplete(int mSeekPosition) {
    }

    public void onCompletion() {
    }

    public void onConnect(Device device) {
    }

    public void onDisconnect(Device device) {
    }

    public void onPlayMediaTypeChange(int type) {
    }

    public void onPause() {
    }

    public void onBind() {
    }

    public void onUnbind() {
    }
}
