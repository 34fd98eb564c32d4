/*
 * On every draw of the view tree, posts an EditablePhotoPageRunnable of kind 1 to the page's
 * transition view, so that work runs after the draw pass and not inside it.
 */
package com.oplus.aiunit.vision;

import android.view.ViewTreeObserver;

import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;

public final class PhotoDrawListener implements ViewTreeObserver.OnDrawListener {
    public final EditablePhotoPage page;

    /**
     * Each draw posts a new runnable, and nothing here removes the listener.
     */
    @Override
    public final void onDraw() {
        EditablePhotoPage photoPage = this.page;
        photoPage.transitionView.post(new EditablePhotoPageRunnable(photoPage, 1));
    }

    public PhotoDrawListener(EditablePhotoPage editablePhotoPage) {
        this.page = editablePhotoPage;
    }
}
