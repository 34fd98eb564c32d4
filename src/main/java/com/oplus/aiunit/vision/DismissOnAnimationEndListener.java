/*
 * Dismisses the dialog held by a SimpleEditTextDialog once an animation finishes.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog;

public class DismissOnAnimationEndListener extends AnimatorListenerAdapter {
    public final SimpleEditTextDialog dialog;

    public DismissOnAnimationEndListener(SimpleEditTextDialog simpleEditTextDialog) {
        this.dialog = simpleEditTextDialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs only at the animation's end, so the dialog stays shown while the animation plays.
        this.dialog.dialog.dismiss();
    }
}
