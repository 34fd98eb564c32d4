package com.oplus.gallery.photoeditor.editingvvm.text;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * Text doodle callbacks. isDirty tells whether undo or redo has anything to act on.
 */
public interface DoodleEventListener {

    /**
     * redo callback.
     */
    public void redo();

    /**
     * undo callback.
     */
    public void undo();

    /**
     * Return true if has action to redo/undo, else false.
     */
    public boolean isDirty();

    /**
     * Get overlay bitmap.
     */
    public @Nullable Bitmap getTextOverlayBitmap();
}
