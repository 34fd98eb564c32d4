/*
 * Holds one sticker entry for the list: an icon id plus an optional drawable and bitmap, built on
 * ImageViewData.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.oplus.gallery.business_lib.template.editor.data.ImageViewData;

import org.jetbrains.annotations.Nullable;

public final class PmStickerItem extends ImageViewData {

    public final @Nullable Drawable drawableIcon;

    public final @Nullable Bitmap menuIcon;

    public final int iconId;

    public PmStickerItem(int iconId, @Nullable Drawable drawableIcon, @Nullable Bitmap bitmapIcon, boolean canBeCropped) {
        // Only canBeCropped varies; the other base arguments are fixed to 0, true, false, 0, 0 for
        // every sticker item.
        super(0, canBeCropped, true, false, 0, 0);
        this.iconId = iconId;
        this.drawableIcon = drawableIcon;
        // The bitmap is stored as menuIcon, and either icon may be null.
        this.menuIcon = bitmapIcon;
    }

    @Nullable
    public final Drawable getDrawableIcon() {
        return drawableIcon;
    }

    public final int getIconId() {
        return iconId;
    }

    @Nullable
    public final Bitmap getMenuIcon() {
        return menuIcon;
    }
}
