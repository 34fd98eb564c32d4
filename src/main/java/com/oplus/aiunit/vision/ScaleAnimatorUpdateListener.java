/*
 * An animator update listener that copies the animator's scaleHolder value into the image view's
 * baseScale and applies it to both axes, so the view scales uniformly on each frame.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.gallery.sharepage.widget.GalleryFadeBackImageView;

import java.util.Objects;

public final class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int actionId;
    public final GalleryFadeBackImageView imageView;

    public ScaleAnimatorUpdateListener(GalleryFadeBackImageView galleryFadeBackImageView, int actionId) {
        this.actionId = actionId;
        this.imageView = galleryFadeBackImageView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int id = this.actionId;
        GalleryFadeBackImageView galleryFadeBackImageView = this.imageView;
        // Both branches run identical steps, so actionId does not change behaviour.
        switch (id) {
            case 0:
                Objects.requireNonNull(galleryFadeBackImageView);
                // Reading by name gives null when the animator has no holder called scaleHolder.
                // In that case the frame is skipped and the current scale stays. A value that is
                // not a Float would throw at the cast.
                Object animatedValue = valueAnimator.getAnimatedValue("scaleHolder");
                if (animatedValue != null) {
                    float floatValue = ((Float) animatedValue).floatValue();
                    // baseScale is stored first and Y reads it back, so X and Y always match. For
                    // example, a value of 1.2 sets baseScale, scaleX and scaleY all to 1.2.
                    galleryFadeBackImageView.baseScale = floatValue;
                    galleryFadeBackImageView.setScaleX(floatValue);
                    galleryFadeBackImageView.setScaleY(galleryFadeBackImageView.baseScale);
                    break;
                }
                break;
            default:
                Objects.requireNonNull(galleryFadeBackImageView);
                Object animatedValue2 = valueAnimator.getAnimatedValue("scaleHolder");
                if (animatedValue2 != null) {
                    float floatValue2 = ((Float) animatedValue2).floatValue();
                    galleryFadeBackImageView.baseScale = floatValue2;
                    galleryFadeBackImageView.setScaleX(floatValue2);
                    galleryFadeBackImageView.setScaleY(galleryFadeBackImageView.baseScale);
                    break;
                }
                break;
        }
    }
}
