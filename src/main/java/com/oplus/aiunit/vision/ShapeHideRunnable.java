/*
 * Runnable that hides the blur view of an EditorBlurringUIController; both branches do the same,
 * so the id passed in does not change what run does.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.widget.BaseShapeView;
import com.oplus.gallery.pictureeditorpage.app.blur.EditorBlurringUIController;

public final class ShapeHideRunnable implements Runnable {

    public final EditorBlurringUIController theObject;
    public final int theThing;

    public ShapeHideRunnable(EditorBlurringUIController object, int id) {
        theThing = id;
        theObject = object;
    }

    @Override
    public final void run() {
        switch (theThing) {
            case 0: {
                // mBlurView is read when run executes, and a null view makes run return without
                // doing anything.
                BaseShapeView baseShapeView = theObject.mBlurView;
                if (baseShapeView != null) {
                    baseShapeView.hideView();
                }
                return;
            }
            default: {
                BaseShapeView baseShapeView = theObject.mBlurView;
                if (baseShapeView != null) {
                    baseShapeView.hideView();
                }
                return;
            }
        }
    }
}
