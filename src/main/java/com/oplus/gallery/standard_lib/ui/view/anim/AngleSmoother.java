/*
 * Turns an angle toward its target along the shorter way round. Each smooth() call moves the
 * current angle by getFactor() times the normalized remaining rotation. Once the normalized
 * residue falls within getError(), it calls forceFinish and returns false.
 */
package com.oplus.gallery.standard_lib.ui.view.anim;

/**
 * 角度渐变动画.
 *
 */

public class AngleSmoother extends Smoother {

    public AngleSmoother(float sourceAngle, float destinationAngle) {
        super(sourceAngle, destinationAngle);
    }

    @Override
    public boolean smooth() {
        float sourceAngle = getCurrentValue();
        float destinationAngle = getDestinationValue();

        // Normalizing picks the short direction: going from 350 to 10, the raw difference of -340
        // becomes 20, so the angle moves forward past 360 instead of back.
        float needRotate = destinationAngle - sourceAngle;
        needRotate = normalizeAngle(needRotate);
        float realRotate = getFactor() * needRotate;

        float currentAngle = sourceAngle + realRotate;
        setCurrentValue(currentAngle);

        float residue = destinationAngle - currentAngle;
        // The residue is normalized as well, because the current angle is never wrapped and may
        // sit past 360 while still matching the destination.
        residue = normalizeAngle(residue);
        boolean needSmooth = Math.abs(residue) > getError();
        if (!needSmooth) {
            forceFinish();
        }
        return needSmooth;
    }

    /**
     * Within ±360 the angle folds into -180..180, e.g. 270 gives -90. Beyond ±360 it is first
     * reduced by % and then folded the same way, so 700 gives -20.
     */
    public final float normalizeAngle(float angle) {
        if (angle > 360 || angle < -360) {
            angle %= 360;
        }
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }

}
