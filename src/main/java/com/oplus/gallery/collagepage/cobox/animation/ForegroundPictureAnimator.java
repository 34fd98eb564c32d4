/*
 * Fades a foreground picture's alpha between 0 and 1 with a LinearSmoother that compute advances.
 * show and hide can be repeated, while debut starts the fade-in only the first time it is called.
 */
package com.oplus.gallery.collagepage.cobox.animation;

import com.oplus.gallery.standard_lib.ui.view.anim.LinearSmoother;

public class ForegroundPictureAnimator extends Animator {
    public LinearSmoother mAlphaSmoother = null;

    public boolean mDebuted = false;

    public ForegroundPictureAnimator() {
        mAlphaSmoother = new LinearSmoother();
        mAlphaSmoother.setBypassed(false);
        mAlphaSmoother.setDuration(100);
        mAlphaSmoother.setSourceValue(0f);
        mAlphaSmoother.setDestinationValue(0f);
        // Alpha starts finished at 0, so the picture stays invisible until show or debut.
        mAlphaSmoother.forceFinish();
    }

    @Override
    public boolean compute() {
        boolean computed = false;
        computed |= mAlphaSmoother.compute();
        return computed;
    }

    public float getAlpha() {
        return mAlphaSmoother.getCurrentValue();
    }

    @Override
    public void identity() {
    }

    public void show() {
        mAlphaSmoother.setDestinationValue(1f);
        mAlphaSmoother.start();
    }

    public void hide() {
        mAlphaSmoother.setDestinationValue(0f);
        mAlphaSmoother.start();
    }

    public final void debut() {
        // Nothing in this class clears mDebuted, so later calls do nothing. show and hide neither
        // read nor set the flag.
        if (!mDebuted) {
            mAlphaSmoother.setDestinationValue(1f);
            mAlphaSmoother.start();
            mDebuted = true;
        }
    }
}
