/*
 * Runs one of three tasks on the photo editor page, picked by the type code. Type 0 builds the
 * transition manager and plays the enter animation from the entry bounds into the editor's display
 * area; type 1 shrinks and hides the GL surface view; any other code shows a load-failure toast
 * and closes the page. Each task reads and changes the page's fields directly.
 */
package com.oplus.aiunit.vision;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import com.oplus.gallery.foundation.ui.wrapper.ClipBoundViewPosture;
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.widget.GLRootView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.widget.animation.EditorImageTransitionManager;
import kotlin.jvm.functions.Function0;

public final class EditablePhotoPageRunnable implements Runnable {

    public final int type;

    public final EditablePhotoPage page;

    public EditablePhotoPageRunnable(EditablePhotoPage editablePhotoPage, int type) {
        this.type = type;
        this.page = editablePhotoPage;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                EditablePhotoPage page = this.page;
                Rect editorConstraintDisplayRect = page.getEditorConstraintDisplayRect();
                boolean clipEnabled = page.sceneSet.getTransitionSelector().hasTransition();
                // The image size comes from the preview bitmap, so previewScreenNail and its
                // bitmap must exist before type 0 runs; clipping is on only if the selector has a
                // transition.
                page.transitionManager = new EditorImageTransitionManager(page.mActivity, page.transitionView,
                        page.enterBounds, editorConstraintDisplayRect,
                        new Size(page.previewScreenNail.getBitmap().getWidth(), page.previewScreenNail.getBitmap().getHeight()), clipEnabled);
                IViewPosture viewPosture = page.sceneSet.getTransitionSelector().getViewPosture();
                // Only a clip-bound posture is passed to the manager; other posture types are not
                // forwarded.
                if (viewPosture instanceof ClipBoundViewPosture) {
                    page.transitionManager.setViewPosture((ClipBoundViewPosture) viewPosture);
                }
                // The AI ID photo editor gets no entry animation; its transition view is simply
                // hidden.
                if (!page.isAiIDPhotoEditor()) {
                    // Background color is blended from the page background to the editor background
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    int pageBackground = Config.Render.getPageBackground();
                    // For the super text editor both ends are the page background, so the blended
                    // color does not change during the transition.
                    int editorBackground = page.isSuperTextEditor() ? Config.Render.getPageBackground()
                            : Config.Render.getsPageEditableBackground();
                    page.transitionManager.setAnimatorFactorUpdate(
                            new TransitionColorUpdater(page, evaluator, pageBackground, editorBackground));
                    page.transitionManager.doEnterTransition((Function0) new EnterAnimationSupplier(page, 0),
                            (Function0) new EnterAnimationSupplier(page, 1));
                } else {
                    page.hideTransitionView();
                }
                break;
            }
            case 1: {
                EditablePhotoPage page = this.page;
                View view = page.glRootView;
                // Nothing is done when there is no GL view; otherwise the surface buffer is shrunk
                // to 1x1 before hiding, so the invisible view keeps almost no buffer memory.
                if (view != null) {
                    ((GLRootView) view).getHolder().setFixedSize(1, 1);
                    page.glRootView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            default: {
                EditablePhotoPage page = this.page;
                Activity activity = page.mActivity;
                // Nothing happens once the activity is gone or finishing, so there is no toast on
                // a closing window and no second finish.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    Toast.makeText(activity, com.oplus.gallery.basebiz.R.string.common_loading_failure,
                            Toast.LENGTH_LONG).show();
                    page.finish();
                }
                break;
            }
        }
    }
}
