/*
 * Lets the user drag a photo from one masked picture of a collage onto another. Selecting a masked
 * picture copies its photo into a floating picture sized to the selected cell and hides the
 * original. Hovering centres the float on the pointer, and leaving hover swaps photos with the
 * hovered cell, restores the source, clears the drag fields and posts a tracking call to the main
 * thread. Each draw also checks whether every child is ready and fires the solution-loaded event
 * once per load.
 */
package com.oplus.gallery.collagepage.view;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class CollageTemplatePage extends FixedCollageLayout implements Page,
        Picture.OnSelectedListener, Picture.OnHoveredListener {
    /**
     * Set once every child reports ready in onDraw; cleared when any child is not ready or on
     * onResetReadyToRender, so the loaded event fires once per load.
     */
    public boolean solutionLoadCompleted = false;
    /**
     * Created at depth 100 by onInflatedCompleted or setCoBox, whichever runs first; it carries
     * the dragged photo.
     */
    public FloatPicture floatPicture = null;
    /**
     * Drag source: set in onSelected, cleared in onHoverLeave; its read and write locks guard
     * photo reads and the swap.
     */
    public MaskedPicture selectedPicture = null;
    /**
     * Swap target picked in onHovered; null until a hover is reported.
     */
    public MaskedPicture hoveredPicture = null;

    public Runnable trackSwapRunnable = null;

    public CollageTemplatePage() {
        super();
        // Reports the swap with the solution type, and only when a solution is set.
        trackSwapRunnable = new Runnable() {
            @Override
            public void run() {
                CollageSolution collageSolution = getSolution();
                if (collageSolution != null) {
                    CollageTrackHelper.trackSwappedPhoto(collageSolution.getType());
                }
            }
        };
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        boolean result = super.onDraw(canvas);
        // ANDs readiness over all children; with no children it stays true.
        boolean allReady = true;
        for (Renderable r : this.getChildren()) {
            allReady &= r.isReadyToRender();
        }
        if (!allReady) {
            // DST mode keeps the existing canvas pixels, so nothing is painted while children
            // load.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST);
            solutionLoadCompleted = false;
        } else if (!solutionLoadCompleted) {
            fireOnSolutionLoadedCompleted();
            solutionLoadCompleted = true;
            invaliate();
        }
        return result;
    }

    @Override
    public boolean onHover(float clientX, float clientY) {
        if (floatPicture != null) {
            boolean validPhoto;
            // While a drag source exists, validity is read under its read lock.
            if (selectedPicture != null) {
                selectedPicture.readLock();
                try {
                    validPhoto = floatPicture.getPictureDrum().isPhotoValid();
                } finally {
                    selectedPicture.readUnlock();
                }
            } else {
                validPhoto = floatPicture.getPictureDrum().isPhotoValid();
            }
            if (floatPicture != null && validPhoto) {
                // Maps the pointer into page coordinates and moves the float so its scaled centre
                // sits there, e.g. pointer (300,400) with a 200x100 scaled float puts its corner
                // at (200,350).
                final PointF result = getTransform().unprojectToOrginal(clientX, clientY);
                Transform floatTransform = floatPicture.getTransform();
                float floatWidth = floatTransform.getWidth() * floatTransform.mScale;
                float floatHeight = floatTransform.getHeight() * floatTransform.mScale;

                floatTransform.mTranslate.offsetTo(result.x - floatWidth / 2,
                        result.y - floatHeight / 2);
                floatPicture.show();
            }
        }
        return super.onHover(clientX, clientY);
    }

    @Override
    public boolean onHoverLeave(float clientX, float clientY) {
        // Acts only while a drag is in progress.
        if (selectedPicture != null) {
            selectedPicture.writeLock();
            try {
                // The swap runs under the write lock; the target may be the source itself when the
                // hover ended outside any masked picture.
                if (hoveredPicture != null) {
                    hoveredPicture.swapPhoto(selectedPicture);
                }
                selectedPicture.showPhoto();
            } finally {
                selectedPicture.writeUnlock();
            }

            // Clears the float photo and drag fields so the next selection starts fresh.
            floatPicture.setPhoto(null);
            selectedPicture = null;
            hoveredPicture = null;

            this.getMainThreadHandler().post(trackSwapRunnable);
        }
        return super.onHoverLeave(clientX, clientY);
    }

    @Override
    public void onHovered(Picture picture, float x, float y) {
        if (picture instanceof MaskedPicture) {
            hoveredPicture = (MaskedPicture) picture;
        } else if (picture == null) {
            hoveredPicture = selectedPicture;
        }
    }

    @Override
    public void onInflatedCompleted() {
        super.onInflatedCompleted();
        // The null check keeps a single float even if setCoBox also runs.
        if (floatPicture == null) {
            this.floatPicture = new FloatPicture();
            this.floatPicture.setDepth(100);
            this.addRenderable(this.floatPicture);
        }
    }

    @Override
    public void onRenderableAdded(Renderable renderable) {
        super.onRenderableAdded(renderable);
        // Only masked pictures get these listeners, so only they can start or receive a drag.
        if (renderable instanceof MaskedPicture) {
            MaskedPicture aft = (MaskedPicture) renderable;
            aft.setOnSelectedListener(this);
            aft.setOnHoveredListener(this);
        }
    }

    @Override
    public void onResetReadyToRender() {
        super.onResetReadyToRender();
        solutionLoadCompleted = false;
    }

    @Override
    public void onSelected(Picture picture) {
        if (picture instanceof MaskedPicture) {
            selectedPicture = (MaskedPicture) picture;
            if (selectedPicture != null) {
                selectedPicture.readLock();
                try {
                    // size the float picture to the selected photo, fitted into the selected picture's rect
                    if (floatPicture != null) {
                        Transform iFloatT = floatPicture.getTransform();
                        RectF iFRect = iFloatT.getTranslateRect();
                        Transform iSlectedT = selectedPicture.getTransform();
                        RectF iSRect = iSlectedT.getTranslateRect();

                        float photoWidth = selectedPicture.getPictureDrum().mPhoto.getWidth();
                        float photoHeight = selectedPicture.getPictureDrum().mPhoto.getHeight();
                        // The float rect keeps its top-left corner and takes the scaled photo
                        // size, e.g. a 1000x500 photo at scale 0.4 becomes 400x200.
                        float scale = ImageUtils.scaleImage((int) photoWidth,
                                (int) photoHeight, (int) iSRect.width(),
                                (int) iSRect.height(), 2);
                        iFRect.set(iFRect.left, iFRect.top, iFRect.left + photoWidth * scale,
                                iFRect.top + photoHeight * scale);
                        floatPicture.setPhoto(selectedPicture.getPictureDrum().mPhoto);
                        // Stays hidden until onHover finds a valid photo.
                        floatPicture.hide();
                    }
                } finally {
                    selectedPicture.readUnlock();
                }
                // The source cell stops showing its photo while the float stands in for it.
                selectedPicture.hidePhoto();
            }
        }
    }

    @Override
    public void setCoBox(CoBox coBox) {
        super.setCoBox(coBox);
        if (floatPicture == null) {
            this.floatPicture = new FloatPicture();
            this.floatPicture.setDepth(100);
            this.addRenderable(this.floatPicture);
        }
    }

    @Override
    public boolean updateTransform(long transformStartTime, long currentTime) {
        return super.updateTransform(transformStartTime, currentTime);
    }

    /**
     * These page hooks do nothing; the page reports itself enabled and never busy.
     */
    @Override
    public void setPageEnabled(boolean enabled) {

    }

    @Override
    public boolean getPageEnabled() {
        return true;
    }

    @Override
    public void setOnBusyListener(OnBusyListener listener) {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onPageUnloaded() {

    }
}
