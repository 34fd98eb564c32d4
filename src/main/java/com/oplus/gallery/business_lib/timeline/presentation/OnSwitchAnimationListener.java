/*
 * Callback with two no-argument hooks, one for animation updates and one for the end.
 */
package com.oplus.gallery.business_lib.timeline.presentation;

public interface OnSwitchAnimationListener {
    void onEnd();
    void onUpdate();
}
