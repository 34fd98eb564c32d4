package com.oplus.gallery.standard_lib.ui.view.anim;

/**
 * Description:
 * 1.A common Animator base abstract class

 * A simple example:
 * @sample:
 * fun main() {
 *      var count = 0;
 *      val demo = object : StepAnimator() {
 *          override fun compute(): Boolean {
 *              println("count$count")
 *              return (count++ < 10)
 *          }
 *      }
 *      demo.duration = 60
 *      demo.start()
 *      while (demo.hasNextFrames()) {
 *          demo.nextFrames()
 *          demo.compute()
 *      }
 *      demo.forceFinish()
 * }
 */
public abstract class StepAnimator {
    /**
     * Frame sum when one second.
     */
    public static final long FramePerSecond = 60;

    /**
     * 1000 millisecond equal one second.
     */
    public static final float MS_PER_SECOND = 1000.0f;

    /**
     * Duration in milliseconds.
     */
    public long duration = 0;

    /**
     * Frame sum that will play.
     */
    public long frames = 0;

    /**
     * Frame index that can play.
     */
    public long currentFrames = 0;

    /**
     * bypassed is means the animations not enable.
     */
    public boolean bypassed = false;

    /**
     * forceFinish will make [currentFrames] eq [frames].
     */
    public void forceFinish() {
        currentFrames = frames;
    }

    /**
     * getCurrentFrames.
     * @return currentFrames.
     */
    public long getCurrentFrames() {
        return this.currentFrames;
    }

    /**
     * getDuration.
     * @return duration.
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * getFrames.
     * @return frames.
     */
    public long getFrames() {
        return this.frames;
    }

    /**
     * hasNextFrames.
     * @return true if you want to continue.
     */
    public boolean hasNextFrames() {
        // The check uses <=, so a run from 0 visits frames + 1 indices. It is still true right
        // after forceFinish or a bypassed start.
        return currentFrames <= frames;
    }

    /**
     * getBypassed will getter bypassed's value.
     * @return value of bypassed.
     */
    public boolean isBypassed() {
        return bypassed;
    }

    /**
     * nextFrames.
     * @return the frame index after the increment.
     */
    public long nextFrames() {
        // The increment happens before the return, so this returns the new index. Nothing caps it
        // at frames.
        return ++currentFrames;
    }

    /**
     * setBypassed will setter bypassed's value.
     * @param value is that when want to set.
     */
    public void setBypassed(boolean value) {
        this.bypassed = value;
    }

    /**
     * setDuration.
     * @param value duration.
     */
    public void setDuration(long value) {
        // Only this setter keeps frames in step with duration; assigning duration directly leaves
        // frames unchanged. The cast truncates: 250 ms gives 15 frames, and 60 ms gives 3.6, so 3.
        this.duration = value;
        /* (value / 1000ms) * [60] frames*/
        this.frames = (long) (value / MS_PER_SECOND * FramePerSecond);
    }

    /**
     * start method for begin next frames from zero.
     */
    public void start() {
        if (bypassed) {
            // Bypass jumps to the last frame, which leaves one final step for hasNextFrames.
            currentFrames = frames;
        } else {
            currentFrames = 0;
        }
    }

    /**
     * abstract compute method for compute animator.
     * @return true if you want to continue, because the value is non-zero.
     */
    public abstract boolean compute();
}
