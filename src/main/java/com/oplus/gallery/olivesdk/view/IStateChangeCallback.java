/*
 * A single callback that receives a non-null OliveState on each state change.
 */
package com.oplus.gallery.olivesdk.view;

import org.jetbrains.annotations.NotNull;

public interface IStateChangeCallback {
    void onStateChange(@NotNull OliveState state);
}
