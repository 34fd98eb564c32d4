/*
 * Applies one stored progress value to an animation drawable when the composition callback fires;
 * kind decides whether the value becomes the minimum, the maximum or the current progress.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;

/**
 * 动画合成加载后设置最小进度、最大进度或当前进度
 */

public final class AnimationProgressListener implements EffectiveAnimationDrawable.c_2
{

    public final EffectiveAnimationDrawable drawable;

    public final float progress;
    public final int kind;

    public AnimationProgressListener(final EffectiveAnimationDrawable effectiveAnimationDrawable, final float value, final int kind) {
        this.kind = kind;
        this.drawable = effectiveAnimationDrawable;
        this.progress = value;
    }

    /**
     * The composition argument is not read. For example, kind 1 with progress 0.5 calls
     * setMaxProgress(0.5), and any kind other than 0 or 1 sets the current progress.
     */
    @Override
    public final void a(final EffectiveAnimationComposition effectiveAnimationComposition) {
        switch (this.kind) {
            case 0:
                this.drawable.setMinProgress(this.progress);
                break;
            case 1:
                this.drawable.setMaxProgress(this.progress);
                break;
            default:
                this.drawable.setProgress(this.progress);
                break;
        }
    }
}
