/*
 * Base for the collage animators. Subclasses advance their state in compute and return it to a
 * rest state in identity. StateBundle keeps one saved translate, scale and rotate, which the save
 * and restore methods write and read without applying them.
 */
package com.oplus.gallery.collagepage.cobox.animation;

abstract public class Animator {

    public static class StateBundle {
        public float translateX;
        public float translateY;
        public float scale;
        public float rotate;
    }

    public StateBundle mState = new StateBundle();

    public final void saveTranslate(float tx, float ty) {
        mState.translateX = tx;
        mState.translateY = ty;
    }

    public final void saveScale(float scale) {
        mState.scale = scale;
    }

    public final void saveRotate(float rotate) {
        mState.rotate = rotate;
    }

    public final float restoreTranslateX() {
        return mState.translateX;
    }

    public final float restoreTranslateY() {
        return mState.translateY;
    }

    public final float restoreScale() {
        return mState.scale;
    }

    public final float restoreRotate() {
        return mState.rotate;
    }

    abstract public boolean compute();

    abstract public void identity();
}
