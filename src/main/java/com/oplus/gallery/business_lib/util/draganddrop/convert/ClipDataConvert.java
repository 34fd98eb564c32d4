/*
 * Base class that turns a source of type T into ClipData, computed once at construction and
 * replaceable later through setData.
 */
package com.oplus.gallery.business_lib.util.draganddrop.convert;

import android.content.ClipData;

import org.jetbrains.annotations.Nullable;

public abstract class ClipDataConvert<T> {

    @Nullable
    public ClipData clipData;

    public ClipDataConvert(@Nullable T source) {
        // convert runs inside this constructor, before any subclass field initializers, so it may
        // rely only on its argument.
        this.clipData = convert(source);
    }

    @Nullable
    public abstract ClipData convert(@Nullable T source);

    @Nullable
    public ClipData getData() {
        return this.clipData;
    }

    public void setData(@Nullable ClipData clipData) {
        this.clipData = clipData;
    }
}
