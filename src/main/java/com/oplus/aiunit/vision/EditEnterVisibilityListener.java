/*
 * Responds to the edit-enter animation callback by setting the visibility of the split menu and
 * the action bar to the same value, 1.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;

public class EditEnterVisibilityListener implements AnimationHelper.OnAnimalEditEnterListener {
    public final GLSplitMenu splitMenu;
    public final GLActionBar actionBar;

    public EditEnterVisibilityListener(EditorPreviewUIController uiController, GLSplitMenu splitMenu, GLActionBar actionBar) {
        this.splitMenu = splitMenu;
        this.actionBar = actionBar;
    }

    @Override // com.oplus.gallery.foundation.ui.animation.AnimationHelper.OnAnimalEditEnterListener
    public void editClickListener() {
        // Each view is checked on its own, so a null menu or action bar is skipped while the other
        // is still updated; both are handled as plain GLView when setting visibility.
        GLView menuView = this.splitMenu;
        if (menuView != null) {
            menuView.setVisibility(1);
        }
        GLView barView = this.actionBar;
        if (barView != null) {
            barView.setVisibility(1);
        }
    }
}
