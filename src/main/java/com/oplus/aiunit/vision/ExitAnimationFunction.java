/*
 * Serves as the per-frame callback of an exit animation: it takes the animated fraction and always
 * returns null. Normally it blends startColor toward endColor at that fraction and sets the result
 * as the editable page's transition view background. When a save is in progress and exiting is
 * set, it passes the fraction to the current state's UI controller instead, but only if that
 * controller is an ID-photo controller.
 */
package com.oplus.aiunit.vision;

import android.animation.ArgbEvaluator;

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;

import kotlin.jvm.functions.Function1;

/**
 * 动画背景色计算回调
 */
public final class ExitAnimationFunction implements Function1 {

    public final EditorStateManager stateManager;
    public final boolean exiting;
    public final ArgbEvaluator argbEvaluator;
    public final int startColor;
    public final int endColor;

    public ExitAnimationFunction(EditorStateManager stateManager, boolean exiting, ArgbEvaluator argbEvaluator, int startColor, int endColor) {
        this.stateManager = stateManager;
        this.exiting = exiting;
        this.argbEvaluator = argbEvaluator;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Float, or the cast throws ClassCastException.
        Float fraction = (Float) obj;
        // During a save in the ID-photo editor (exiting is the aiIDPhotoEditor flag), the ID-photo
        // controller drives the exit and the background colour is left unchanged; other
        // controllers or a null state do nothing.
        if (this.stateManager.mIsSaveInProgress && this.exiting) {
            EditorBaseState currentEditorState = this.stateManager.getCurrentEditorState();
            if (currentEditorState != null) {
                EditorBaseUIController uiController = currentEditorState.getUIController();
                if (uiController instanceof EditorAiIDPhotoUIController) {
                    ((EditorAiIDPhotoUIController) uiController).updateExitAnimByExit(fraction);
                }
            }
        } else {
            // Fraction 0 yields startColor and fraction 1 yields endColor, with blended colours in
            // between.
            int color = (Integer) this.argbEvaluator.evaluate(fraction, startColor, endColor);
            this.stateManager.mEditablePhotoPage.setTransitionViewBgColor(color);
        }
        return null;
    }
}
