/*
 * Drives an alpha fade on top of Smoother, reading current and destination either as 0..1 floats
 * or as 0..255 ints. Float setters clamp to 0..1, and int setters divide by 255 before the same
 * clamp. The constructor passes its values straight to the base class without clamping.
 */
package com.oplus.gallery.standard_lib.ui.view.anim;

/**
 * 透明度渐变动画.
 *
 */

public class AlphaSmoother extends Smoother {

    public AlphaSmoother(float sourceAlpha, float destinationAlpha) {
        super(sourceAlpha, destinationAlpha);
    }

    public float getCurrentAlphaFloat() {
        return getCurrentValue();
    }

    public int getCurrentAlphaInt() {
        // Multiplies, then truncates toward zero, so 0.5 gives 127, not 128.
        return (int) (getCurrentValue() * 255);
    }

    public float getDestinationAlphaFloat() {
        return getDestinationValue();
    }

    public int getDestinationAlphaInt() {
        return (int) (getDestinationValue() * 255);
    }

    public void setCurrentAlpha(float currentAlpha) {
        if (currentAlpha < 0) {
            currentAlpha = 0.0f;
        } else if (currentAlpha > 1) {
            currentAlpha = 1.0f;
        }
        setCurrentValue(currentAlpha);
    }

    public void setDestinationAlpha(float destinationAlpha) {
        if (destinationAlpha < 0) {
            destinationAlpha = 0.0f;
        } else if (destinationAlpha > 1) {
            destinationAlpha = 1.0f;
        }
        setDestinationValue(destinationAlpha);
    }

    public void setCurrentAlpha(int currentAlpha) {
        // Floating-point division keeps fractions, so 300 becomes about 1.18 and is then clamped
        // to 1.
        setCurrentAlpha(currentAlpha / 255.0f);
    }

    public void setDestinationAlpha(int destinationAlpha) {
        setDestinationAlpha(destinationAlpha / 255.0f);
    }

}
