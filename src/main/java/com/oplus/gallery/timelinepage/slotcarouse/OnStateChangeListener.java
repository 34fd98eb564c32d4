/*
 * Single callback that receives the focused carousel source, which may be null.
 */
package com.oplus.gallery.timelinepage.slotcarouse;

import org.jetbrains.annotations.Nullable;

public interface OnStateChangeListener {
    void onFocusSourceChanged(@Nullable CarouselSource carouselSource);
}
