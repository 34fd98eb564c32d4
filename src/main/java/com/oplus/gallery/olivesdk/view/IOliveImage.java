/*
 * An IView that also accepts a nullable Drawable through setImageDrawable.
 */
package com.oplus.gallery.olivesdk.view;

import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.Nullable;

public interface IOliveImage extends IView {
    public void setImageDrawable(@Nullable Drawable drawable);
}
