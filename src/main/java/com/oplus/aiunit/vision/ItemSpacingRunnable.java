/*
 * Defers one call that sets an EditorLinearListView's item spacing for a fixed position, passing
 * false, so the call can be posted as a Runnable.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;

public class ItemSpacingRunnable implements Runnable {
    public final int position;
    public final EditorLinearListView view;

    public ItemSpacingRunnable(EditorLinearListView editorLinearListView, int i) {
        this.view = editorLinearListView;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.setItemSpacing(this.position, false);
    }
}
