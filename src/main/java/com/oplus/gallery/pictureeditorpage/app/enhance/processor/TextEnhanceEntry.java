/*
 * Adds a name resource id, a thumbnail resource id, a type and a thumbnail bitmap to the source
 * and effect bitmaps of its base. The id fields are fixed at construction, and the type alone
 * defines identity.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.processor;

import android.graphics.Bitmap;

public class TextEnhanceEntry extends TextBaseEntry {
    public final int nameId;
    public final int thumbnailId;
    public final int type;
    public Bitmap thumbnail;

    public TextEnhanceEntry(int nameId, int thumbnailId, int type) {
        this.nameId = nameId;
        this.thumbnailId = thumbnailId;
        this.type = type;
    }

    /**
     * Two entries are equal whenever their types match, even if their ids or bitmaps differ;
     * hashCode returns that type to stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextEnhanceEntry)) {
            return false;
        }
        return type == ((TextEnhanceEntry) obj).getType();
    }

    public int getNameId() {
        return nameId;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnail = bitmap;
    }
}
