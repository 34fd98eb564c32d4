/*
 * Receives start and end notifications for a switch animation; each call gets the names it
 * switches from and to.
 */
package com.oplus.gallery.business_lib.timeline.presentation;

import org.jetbrains.annotations.NotNull;

public interface SwitchAnimationListener {
    void onSwitchAnimationStart(@NotNull String from, @NotNull String to);
    void onSwitchAnimationEnd(@NotNull String from, @NotNull String to);
}
