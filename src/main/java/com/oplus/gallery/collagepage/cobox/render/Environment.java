/*
 * Holds the screen, canvas and padding sizes, each as start, current and destination values, plus
 * the last frame rate. The canvas is the screen minus the padding, recomputed for all three stages
 * by refreshCanvasSize; the getters read the current stage.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;

import com.oplus.gallery.collagepage.cobox.kernel.PaddingSegments;
import com.oplus.gallery.collagepage.cobox.kernel.SizeSegments;

public class Environment {
    public SizeSegments mScreenSize = new SizeSegments();
    public SizeSegments mCanvasSize = new SizeSegments();
    public PaddingSegments mPaddingSize = new PaddingSegments();

    /**
     * Written by CollageRender from the last frame's duration.
     */
    public float mFPS = 0;

    /**
     * Padding starts at zero, so the canvas begins equal to the screen.
     */
    public Environment(final Context context, float screenWidth, float screenHeight, int screenOrientation) {
        mScreenSize.set(screenWidth, screenHeight);
        mCanvasSize.set(screenWidth, screenHeight);
        mPaddingSize.set(0, 0, 0, 0);
    }

    /**
     * Must be called after screen or padding sizes change, because the canvas is not updated on
     * its own. Example: a 1080 by 2400 screen with padding width 40 and height 200 gives a 1040 by
     * 2200 canvas.
     */
    public final void refreshCanvasSize() {
        mCanvasSize.mStart.set(
                mScreenSize.mStart.getWidth() - mPaddingSize.mStart.width(),
                mScreenSize.mStart.getHeight() - mPaddingSize.mStart.height());

        mCanvasSize.mCurrent.set(
                mScreenSize.mCurrent.getWidth() - mPaddingSize.mCurrent.width(),
                mScreenSize.mCurrent.getHeight() - mPaddingSize.mCurrent.height());

        mCanvasSize.mDestination.set(
                mScreenSize.mDestination.getWidth() - mPaddingSize.mDestination.width(),
                mScreenSize.mDestination.getHeight() - mPaddingSize.mDestination.height());
    }

    final public float getScreenWidth() {
        return mScreenSize.mCurrent.getWidth();
    }

    final public float getScreenHeight() {
        return mScreenSize.mCurrent.getHeight();
    }

    final public float getCanvasWidth() {
        return mCanvasSize.mCurrent.getWidth();
    }

    final public float getCanvasHeight() {
        return mCanvasSize.mCurrent.getHeight();
    }

    final public float getPaddingLeft() {
        return mPaddingSize.mCurrent.left;
    }

    final public float getPaddingRight() {
        return mPaddingSize.mCurrent.right;
    }

    final public float getPaddingTop() {
        return mPaddingSize.mCurrent.top;
    }

    final public float getPaddingBottom() {
        return mPaddingSize.mCurrent.bottom;
    }
}
