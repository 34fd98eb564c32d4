/*
 * Removes one view from an editor UI controller's root view when an editor animation ends. Every
 * type value takes the same path, and nothing happens when the root view is null.
 */
package com.oplus.aiunit.vision;

import android.view.View;
import android.view.ViewGroup;

import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

public final class RemoveViewOnAnimationEnd implements EditorAnimationUtils.OnEditorAnimationListener {
    /**
     * Stored, but the removal is identical for 0, 1 and any other value.
     */
    public final int type;
    public final EditorBaseUIController controller;
    public final View view;

    public RemoveViewOnAnimationEnd(EditorBaseUIController editorBaseUIController, View view, int i) {
        this.type = i;
        this.controller = editorBaseUIController;
        this.view = view;
    }

    @Override // com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils.OnEditorAnimationListener
    public final void onAnimationEnd() {
        switch (this.type) {
            case 0: {
                // The root is read when the animation ends, not at construction, so it reflects
                // whatever root the controller holds at that moment.
                ViewGroup rootView = this.controller.mRootView;
                if (rootView != null) {
                    rootView.removeView(this.view);
                }
                return;
            }
            case 1: {
                ViewGroup rootView = this.controller.mRootView;
                if (rootView != null) {
                    rootView.removeView(this.view);
                }
                return;
            }
            default: {
                ViewGroup rootView = this.controller.mRootView;
                if (rootView != null) {
                    rootView.removeView(this.view);
                }
                return;
            }
        }
    }
}
