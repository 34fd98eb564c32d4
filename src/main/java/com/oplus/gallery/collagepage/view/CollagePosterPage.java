/*
 * Fixed-layout collage page where selecting a masked picture lifts its photo into a floating
 * picture that follows the hover point. Dropping it swaps the photo with the picture hovered last.
 * onSelected copies the photo into mFloatPicture, sizes the float from the selected frame and
 * hides the original. onHover recenters the float on each move, and onHoverLeave swaps the photos,
 * shows the selection again, clears the drag state and posts a tracking runnable. The selected
 * picture's read and write locks guard access to its photo during these steps.
 */
package com.oplus.gallery.collagepage.view;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.oplus.gallery.collagepage.CollageTrackHelper;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.CoBox;
import com.oplus.gallery.collagepage.cobox.render.FixedCollageLayout;
import com.oplus.gallery.collagepage.cobox.render.Page;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.Renderable;
import com.oplus.gallery.collagepage.cobox.render.view.FloatPicture;
import com.oplus.gallery.collagepage.cobox.render.view.MaskedPicture;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

public class CollagePosterPage extends FixedCollageLayout implements Page, Picture.OnSelectedListener, Picture.OnHoveredListener {
    /**
     * Created in setCoBox; while it is null, hover and selection skip all floating-picture work.
     */
    public FloatPicture mFloatPicture = null;
    public boolean mSolutionLoaded = false;
    /**
     * Set in onSelected and cleared in onHoverLeave; non-null means a drag is in progress.
     */
    public MaskedPicture mSelectedPicture = null;
    /**
     * Target of the swap; hovers over pictures other than MaskedPicture leave it unchanged.
     */
    public MaskedPicture mHoveredPicture = null;
    public Runnable mSwapTrackRunnable = null;

    public CollagePosterPage() {
        this.mSwapTrackRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CollageSolution solution = CollagePosterPage.this.getSolution();
                if (solution == null) {
                    return;
                }
                CollageTrackHelper.trackSwappedPhoto(solution.getType());
            }
        };
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        boolean onDraw = super.onDraw(canvas);
        boolean z = true;
        for (Renderable renderable : getChildren()) {
            z &= renderable.isReadyToRender();
        }
        // All children must be ready. The loaded event fires once each time readiness returns, and
        // unlike the drawing of the children it asks for no extra frame.
        if (!z) {
            canvas.drawColor(0, PorterDuff.Mode.DST);
            this.mSolutionLoaded = false;
        } else if (!this.mSolutionLoaded) {
            fireOnSolutionLoadedCompleted();
            this.mSolutionLoaded = true;
        }
        return onDraw;
    }

    @Override
    public boolean onHover(float f, float f2) {
        int i;
        // i becomes 1 only when the float holds a valid photo; while a selection exists, the check
        // runs under that picture's read lock.
        if (this.mFloatPicture != null) {
            Renderable renderable = this.mSelectedPicture;
            if (renderable != null) {
                renderable.readLock();
                try {
                    i = 0;
                    if (this.mFloatPicture.getPictureDrum().isPhotoValid()) {
                        i = 1;
                    }
                } finally {
                    this.mSelectedPicture.readUnlock();
                }
            } else {
                i = this.mFloatPicture.getPictureDrum().isPhotoValid() ? 1 : 0;
            }
            if (this.mFloatPicture != null && i != 0) {
                // Center the floating picture on the hover point.
                PointF unprojectToOrginal = getTransform().unprojectToOrginal(f, f2);
                Transform transform = this.mFloatPicture.getTransform();
                float width = 0.0f + (transform.getWidth() * transform.mScale);
                float height = 0.0f + (transform.getHeight() * transform.mScale);
                transform.mTranslate.offsetTo(unprojectToOrginal.x - (width / 2.0f), unprojectToOrginal.y - (height / 2.0f));
                this.mFloatPicture.show();
            }
        }
        return super.onHover(f, f2);
    }

    @Override
    public boolean onHoverLeave(float f, float f2) {
        Renderable renderable = this.mSelectedPicture;
        if (renderable != null) {
            // Takes the write lock because swapPhoto changes the selected picture's photo.
            renderable.writeLock();
            try {
                if (this.mHoveredPicture != null) {
                    // If nothing was hovered, the drop only shows the selected photo again.
                    this.mHoveredPicture.swapPhoto(this.mSelectedPicture);
                }
                this.mSelectedPicture.showPhoto();
            } finally {
                this.mSelectedPicture.writeUnlock();
            }
            // Clears all drag state; the swap tracking is posted whether or not a swap happened.
            this.mFloatPicture.setPhoto(null);
            this.mSelectedPicture = null;
            this.mHoveredPicture = null;
            getMainThreadHandler().post(this.mSwapTrackRunnable);
        }
        return super.onHoverLeave(f, f2);
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Picture.OnHoveredListener
    public void onHovered(Picture picture, float f, float f2) {
        if (picture instanceof MaskedPicture) {
            this.mHoveredPicture = (MaskedPicture) picture;
        }
    }

    @Override
    public void onRenderableAdded(Renderable renderable) {
        super.onRenderableAdded(renderable);
        if (renderable instanceof MaskedPicture) {
            MaskedPicture maskedPicture = (MaskedPicture) renderable;
            maskedPicture.setOnSelectedListener(this);
            maskedPicture.setOnHoveredListener(this);
        }
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Picture.OnSelectedListener
    public void onSelected(Picture picture) {
        // Selections of pictures other than MaskedPicture are ignored and leave any earlier
        // selection in place.
        if (picture instanceof MaskedPicture) {
            this.mSelectedPicture = (MaskedPicture) picture;
            if (this.mSelectedPicture != null) {
                this.mSelectedPicture.readLock();
                try {
                    if (this.mFloatPicture != null) {
                        RectF translateRect = this.mFloatPicture.getTransform().getTranslateRect();
                        RectF translateRect2 = this.mSelectedPicture.getTransform().getTranslateRect();
                        float width = this.mSelectedPicture.getPictureDrum().mPhoto.getWidth();
                        float height = this.mSelectedPicture.getPictureDrum().mPhoto.getHeight();
                        // The float keeps its top-left corner and takes the photo size multiplied
                        // by the factor from ImageUtils.scaleImage; a factor of 0.5 on a 1200×800
                        // photo makes it 600×400.
                        float scaleImage = ImageUtils.scaleImage((int) width, (int) height, (int) translateRect2.width(), (int) translateRect2.height(), 2);
                        float f = translateRect.left;
                        float f2 = translateRect.top;
                        translateRect.set(f, f2, (width * scaleImage) + f, (height * scaleImage) + f2);
                        this.mFloatPicture.setPhoto(this.mSelectedPicture.getPictureDrum().mPhoto);
                        // The float stays hidden until the first hover with a valid photo shows
                        // it.
                        this.mFloatPicture.hide();
                    }
                } finally {
                    this.mSelectedPicture.readUnlock();
                }
                // The original is hidden after the lock is released, so during the drag only the
                // float shows the photo.
                this.mSelectedPicture.hidePhoto();
            }
        }
    }

    @Override
    public void setCoBox(CoBox coBox) {
        super.setCoBox(coBox);
        // The null check keeps a later setCoBox from adding a second floating picture.
        if (this.mFloatPicture == null) {
            this.mFloatPicture = new FloatPicture();
            this.mFloatPicture.setDepth(100);
            addRenderable(this.mFloatPicture);
        }
    }

    @Override
    public boolean updateTransform(long j, long j2) {
        return super.updateTransform(j, j2) | false;
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public boolean getPageEnabled() {
        return true;
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public boolean isBusy() {
        return false;
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public void onPageLoaded() {
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public void onPagePause() {
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public void onPageResume() {
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public void onPageUnloaded() {
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public void setOnBusyListener(Page.OnBusyListener onBusyListener) {
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Page
    public void setPageEnabled(boolean z) {
    }
}
