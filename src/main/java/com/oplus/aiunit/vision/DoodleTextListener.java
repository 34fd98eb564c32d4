/*
 * Bridges doodle-text view callbacks to an EditorDoodleTextUIController. A GL invalidation becomes
 * a render request, and an animation end posts a controller action to the UI thread. A focus
 * change on a text step copies that step's color, background and bold state into the controller,
 * its menu and the text view. All three callbacks read and write the one controller held here.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable;
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable;
import com.oplus.gallery.photoeditor.common.drawable.TextOperationStep;
import com.oplus.gallery.photoeditor.editingvvm.text.DoodleTextView;
import com.oplus.gallery.pictureeditorpage.app.text.EditorDoodleTextUIController;
import com.oplus.supertext.core.utils.ThreadUtils;

import java.util.Objects;

public final class DoodleTextListener implements DoodleTextView.OnFocusStepChangeListener, DoodleTextView.OnAnimationEndListener, GestureRecognizerView.GLInvalidateRequest {
    public final EditorDoodleTextUIController controller;

    public DoodleTextListener(EditorDoodleTextUIController editorDoodleTextUIController) {
        this.controller = editorDoodleTextUIController;
    }

    /**
     * Forwards the gesture view's invalidate request as a GL render request on the controller's
     * editor state.
     */
    @Override // com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView.GLInvalidateRequest
    public final void notifyGLInvalidate() {
        this.controller.mEditorState.requestGLRender();
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.text.DoodleTextView.OnAnimationEndListener
    public final void onEnd() {
        EditorDoodleTextUIController editorDoodleTextUIController = this.controller;
        // Checking here makes a null controller fail on the calling thread, not later inside the
        // runnable posted to the UI thread.
        Objects.requireNonNull(editorDoodleTextUIController);
        ThreadUtils.runOnUiThread(new PageActionRunnable(editorDoodleTextUIController, 11));
    }

    /**
     * A step without a parent drawable leaves the controller, menu and text view unchanged.
     */
    @Override // com.oplus.gallery.photoeditor.editingvvm.text.DoodleTextView.OnFocusStepChangeListener
    public final void onFocusStepChange(TextOperationStep textOperationStep) {
        EditorDoodleTextUIController editorDoodleTextUIController = this.controller;
        Objects.requireNonNull(editorDoodleTextUIController);
        EditableDrawable mParent = textOperationStep.mParent;
        if (mParent != null) {
            editorDoodleTextUIController.currColor = mParent.getColorEntry();
            editorDoodleTextUIController.currBackgroundColor = mParent.getBackgroundColorEntry();
            ColorSizeEntry.ColorEntry colorEntry = editorDoodleTextUIController.currBackgroundColor;
            ColorSizeEntry.ColorEntry colorEntry2 = ColorSizeEntry.ColorEntry.TRANSPARENT;
            boolean z2 = true;
            // Wanted state for menu item 1 is true unless the background color is TRANSPARENT.
            boolean z3 = colorEntry != colorEntry2;
            // select(1) runs only when the item's selected flag differs from the wanted state; a
            // TRANSPARENT background with item 1 selected calls select(1), while a TRANSPARENT
            // background with item 1 unselected leaves it alone.
            if (((EditorMenuItemViewData) editorDoodleTextUIController.menuAdapter.getData().get(1)).isSelected() != z3) {
                editorDoodleTextUIController.menuAdapter.select(1);
            }
            // The parent must be a TextDrawable here, or the cast throws ClassCastException.
            editorDoodleTextUIController.currBoldState = ((TextDrawable) textOperationStep.mParent).getBoldStateEntry();
            if (editorDoodleTextUIController.currBoldState != ColorSizeEntry.BoldStateEntry.BOLD) {
                z2 = false;
            }
            // Item 0 is matched to bold the same way: select(0) runs only when its selected flag
            // differs from whether the bold state is BOLD.
            if (((EditorMenuItemViewData) editorDoodleTextUIController.menuAdapter.getData().get(0)).isSelected() != z2) {
                editorDoodleTextUIController.menuAdapter.select(0);
            }
            // The text view is updated last, from the controller fields just set, so view and
            // controller end up holding the same color, background and bold values.
            editorDoodleTextUIController.doodleTextView.setColorEntry(editorDoodleTextUIController.currColor, editorDoodleTextUIController.currBackgroundColor);
            editorDoodleTextUIController.doodleTextView.setBoldTextState(editorDoodleTextUIController.currBoldState);
        }
    }
}
