/*
 * Base contract for every video editor: release it and remove all effects.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine;

public interface IOliveVideoEditor {
    void release();

    void removeAllFx();
}
