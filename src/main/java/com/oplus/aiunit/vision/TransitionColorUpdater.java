/*
 * Kotlin one-argument callback that takes a Float fraction, interpolates between startColor and
 * endColor with ArgbEvaluator, and sets the result as the background of the page's transition
 * view. Fraction 0 gives startColor, 1 gives endColor and 0.5 the per-channel midpoint. An
 * argument that is not a Float throws ClassCastException.
 */
package com.oplus.aiunit.vision;

import android.animation.ArgbEvaluator;

import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;

import kotlin.jvm.functions.Function1;

public final class TransitionColorUpdater implements Function1 {

    public final ArgbEvaluator evaluator;

    public final int startColor;

    public final int endColor;

    public final EditablePhotoPage page;

    public TransitionColorUpdater(EditablePhotoPage editablePhotoPage, ArgbEvaluator argbEvaluator, int startColor, int endColor) {
        this.page = editablePhotoPage;
        this.evaluator = argbEvaluator;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        this.page.setTransitionViewBgColor((Integer) this.evaluator.evaluate((Float) obj, this.startColor, this.endColor));
        return null;
    }
}
