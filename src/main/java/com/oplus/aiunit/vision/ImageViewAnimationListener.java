/*
 * Forwards each animator frame for one image view to DeToolkitCheckedImageView's static show or
 * hide update handler. Type 0 selects show and any other value selects hide.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitCheckedImageView;

public final class ImageViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final DeToolkitCheckedImageView imageView;

    public ImageViewAnimationListener(DeToolkitCheckedImageView deToolkitCheckedImageView, int i) {
        this.type = i;
        this.imageView = deToolkitCheckedImageView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                // The handler is static, so the target view travels with the call as its first
                // argument.
                DeToolkitCheckedImageView.onShowAnimationUpdate(this.imageView, valueAnimator);
                return;
            default:
                DeToolkitCheckedImageView.onHideAnimationUpdate(this.imageView, valueAnimator);
                return;
        }
    }
}
