package com.oplus.gallery.pictureeditorpage.frame.data;

import android.graphics.ColorSpace;

import org.jetbrains.annotations.Nullable;

/**
 * Represents an entry in the texture cache.
 */
public final class TextureEntry extends EditBinEntry {

    /**
     * Width and height are set only when the stack needs an alpha channel; they size the bitmap
     * read back from a raw stream.
     */
    public int width;

    public int height;

    @Nullable
    public ColorSpace colorSpace;

    /**
     * Gets the width of the texture entry.
     *
     * @return The width of the texture.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Gets the height of the texture entry.
     *
     * @return The height of the texture.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Gets the color space of the texture entry.
     *
     * @return The color space of the texture.
     */
    @Nullable
    public final ColorSpace getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the width of the texture.
     *
     * @param width The width to set.
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets the height of the texture entry.
     *
     * @param height The height of the texture.
     */
    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the color space of the texture.
     *
     * @param colorSpace The color space to set.
     */
    public final void setColorSpace(@Nullable ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    /**
     * Clears only the two states; the cache file is left in place.
     */
    @Override
    public void clear() {
        getSaveState().clear();
        getLoadState().clear();
    }
}
