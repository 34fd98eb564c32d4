package com.oplus.gallery.business.contentloading;

/**
 * The getter and setter back a single boolean property.
 */
public interface IHdrDrawableLoader {
    boolean getShouldLoadHdrDrawable();
    void setShouldLoadHdrDrawable(boolean shouldLoadHdrDrawable);
}
