/*
 * Animator update callback that copies each animated integer into the trim view's current line
 * width and requests a redraw. Both mode branches do the same work, so any mode gives the same
 * result.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.gallery.videoeditorpage.base.ui.GalleryMusicTrimView;

public final class MusicTrimAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final GalleryMusicTrimView view;

    public MusicTrimAnimatorListener(GalleryMusicTrimView galleryMusicTrimView, int mode) {
        this.mode = mode;
        this.view = galleryMusicTrimView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0: {
                GalleryMusicTrimView trimView = this.view;
                int defaultValue = GalleryMusicTrimView.DEFAULT_VALUE;
                // The animator must produce Integer values; any other type makes this cast throw
                // ClassCastException.
                trimView.mCurrentLineWidth = (Integer) valueAnimator.getAnimatedValue();
                // invalidate schedules a redraw so the new width appears on the next frame.
                trimView.invalidate();
                return;
            }
            default: {
                GalleryMusicTrimView trimView = this.view;
                int defaultValue = GalleryMusicTrimView.DEFAULT_VALUE;
                trimView.mCurrentLineWidth = (Integer) valueAnimator.getAnimatedValue();
                trimView.invalidate();
                return;
            }
        }
    }
}
