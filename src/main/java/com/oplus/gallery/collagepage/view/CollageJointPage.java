/*
 * Scrollable collage page that zooms its canvas out on a long press and back in on release. While
 * a long-pressed picture is dragged near the top or bottom of the screen, the page scrolls on its
 * own. Picture areas added as children report hover, long press and content changes back to this
 * page. Hover updates mHoverPoint, which updateTransform turns into a scroll step each frame while
 * mOnLongPressed holds. A JointCanvasAnimator built from the page transform drives the scale, and
 * updateTransform applies its scale and a compensating scroll before the long-press scrolling.
 */
package com.oplus.gallery.collagepage.view;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.collagepage.CollageTrackHelper;
import com.oplus.gallery.collagepage.animation.JointCanvasAnimator;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.CoBox;
import com.oplus.gallery.collagepage.cobox.render.Environment;
import com.oplus.gallery.collagepage.cobox.render.Page;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;
import com.oplus.gallery.collagepage.cobox.render.Renderable;
import com.oplus.gallery.collagepage.cobox.render.ScrollCollageLayout;
import com.oplus.gallery.collagepage.cobox.render.view.FooterPicture;
import com.oplus.gallery.collagepage.cobox.render.view.HeaderPicture;
import com.oplus.gallery.collagepage.cobox.view.CollageView;

public class CollageJointPage extends ScrollCollageLayout implements Page, Picture.OnLongPressedListener, Picture.OnHoveredListener, CollageView.OnContentChangedListener {
    /**
     * Scroll zones are fractions of the screen height: on a 2000 px screen the top zone covers the
     * first 300 px and the bottom zone starts at 1700 px.
     */
    private static final float BOTTOM_SCROLL_ZONE_RATE = 0.85f;
    /**
     * Largest auto-scroll per frame, reached when the finger is at the outer edge of a zone or
     * beyond it.
     */
    private static final float FINGER_MOVE_STEP_FAST = 50.0f;
    private static final float TOP_SCROLL_ZONE_RATE = 0.15f;
    /**
     * Static fields, so the most recent setCoBox on any instance decides the zones for all
     * instances.
     */
    public static float sBottomScrollZone;
    public static float sTopScrollZone;
    public PointF mHoverPoint = null;
    public boolean mSolutionLoaded = false;
    public boolean mOnLongPressed = false;
    public JointCanvasAnimator mZoomAnimator2 = null;
    /**
     * Posted on each content change; it reads the solution only when it runs and skips tracking if
     * there is none.
     */
    public Runnable mSwapTrackRunnable = null;

    public CollageJointPage() {
        stayCenterInHorizontal(true);
        this.mZoomAnimator2 = new JointCanvasAnimator(getTransform());
        // Only the end of a zoom-in snaps the page back to its boundary; the end of a zoom-out
        // does nothing.
        this.mZoomAnimator2.setOnZoomListener(new JointCanvasAnimator.OnZoomListener() {
            @Override // com.oplus.gallery.collagepage.animation.JointCanvasAnimator.OnZoomListener
            public void onZoomInFinish() {
                CollageJointPage.this.snapbackToBoundary();
            }

            @Override // com.oplus.gallery.collagepage.animation.JointCanvasAnimator.OnZoomListener
            public void onZoomOutFinish() {
            }
        });
        this.mSwapTrackRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CollageSolution solution = CollageJointPage.this.getSolution();
                if (solution == null) {
                    return;
                }
                CollageTrackHelper.trackSwappedPhoto(solution.getType());
            }
        };
    }

    @Override
    public boolean layoutSelf() {
        boolean layoutSelf = super.layoutSelf();
        // The default scale is refreshed after every layout, so zoom-in returns to the scale that
        // layout computed.
        this.mZoomAnimator2.setDefaultScale(getLayoutedTransform().mScale);
        return layoutSelf;
    }

    @Override // com.oplus.gallery.collagepage.cobox.view.CollageView.OnContentChangedListener
    public void onContentChangedListener() {
        fireOnContentChanged();
        getMainThreadHandler().post(this.mSwapTrackRunnable);
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        boolean onDraw = super.onDraw(canvas);
        // z stays true only if every child is ready to render; an empty child list counts as
        // ready.
        boolean z = true;
        for (Renderable renderable : getChildren()) {
            z &= renderable.isReadyToRender();
        }
        if (!z) {
            // DST keeps the destination pixels, so this draw leaves the canvas unchanged. Clearing
            // mSolutionLoaded lets the loaded event fire again once all children are ready.
            canvas.drawColor(0, PorterDuff.Mode.DST);
            this.mSolutionLoaded = false;
        } else if (!this.mSolutionLoaded) {
            // Fires once each time the children become ready, then asks for another frame.
            fireOnSolutionLoadedCompleted();
            this.mSolutionLoaded = true;
            invaliate();
        }
        return onDraw;
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Picture.OnHoveredListener
    public void onHovered(Picture picture, float f, float f2) {
        // Allocated on the first hover and updated in place after that; onUp sets it back to null.
        if (this.mHoverPoint == null) {
            this.mHoverPoint = new PointF(f, f2);
        } else {
            this.mHoverPoint.x = f;
            this.mHoverPoint.y = f2;
        }
    }

    @Override // com.oplus.gallery.collagepage.cobox.render.Picture.OnLongPressedListener
    public void onLongPressed(Picture picture, float f, float f2) {
        CollageTrackHelper.trackLongClickPhoto();
        this.mOnLongPressed = true;
        // A long press on a picture while mScaleMode equals 1 zooms out around the press point;
        // otherwise the device gives only the weakest vibration.
        if (picture == null || 1 != this.mScaleMode) {
            VibratorUtils.vibrate(getCoBox().getContext(), VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST);
        } else {
            zoomOut(f, f2);
        }
    }

    @Override
    public void onRenderableAdded(Renderable renderable) {
        super.onRenderableAdded(renderable);
        // Picture areas route hover, long press and content changes to this page, which needs all
        // three for dragging and scrolling.
        if (renderable instanceof PictureArea) {
            PictureArea pictureArea = (PictureArea) renderable;
            pictureArea.setOnItemHoveredListener(this);
            pictureArea.setOnItemLongPressedListener(this);
            pictureArea.setOnContentChangedListener(this);
            pictureArea.resetAlphaAnimation();
        }
        if (renderable instanceof HeaderPicture) {
            ((HeaderPicture) renderable).resetAlphaAnimation();
        }
        if (renderable instanceof FooterPicture) {
            ((FooterPicture) renderable).resetAlphaAnimation();
        }
    }

    @Override
    public boolean onUp(MotionEvent motionEvent) {
        this.mOnLongPressed = false;
        this.mHoverPoint = null;
        // Zooms back in around the release point even when no zoom-out took place.
        zoomIn(motionEvent.getX(), motionEvent.getY());
        return super.onUp(motionEvent);
    }

    @Override
    public void setCoBox(CoBox coBox) {
        super.setCoBox(coBox);
        float screenHeight = getCoBox().getEnvironment().getScreenHeight();
        // The zones are recomputed whenever a CoBox is set, from that CoBox's screen height.
        sTopScrollZone = screenHeight * TOP_SCROLL_ZONE_RATE;
        sBottomScrollZone = screenHeight * BOTTOM_SCROLL_ZONE_RATE;
    }

    @Override
    public boolean updateTransform(long j, long j2) {
        // After the superclass update, the animator's scale replaces the transform scale and the
        // page scrolls by -(deltaScale × pivot y); for example a delta of -0.2 at pivot y 500
        // scrolls by +100.
        boolean z2 = this.mZoomAnimator2.compute() | false;
        boolean updateTransform = super.updateTransform(j, j2) | z2;
        if (z2) {
            getTransform().mScale = this.mZoomAnimator2.getCurrentScale();
            scrollBy(0.0f, -(this.mZoomAnimator2.getDeltaScale() * this.mZoomAnimator2.getScalePivot().y));
        }
        if (this.mOnLongPressed) {
            // Forces a frame on every tick of a long press, so scrolling continues while the
            // finger holds still.
            updateTransform |= true;
            if (this.mHoverPoint != null) {
                CoBox coBox = getCoBox();
                if (coBox != null) {
                    Environment environment = coBox.getEnvironment();
                    if (environment != null) {
                        float screenHeight = environment.getScreenHeight();
                        // Auto-scroll while the finger stays near the top or bottom edge.
                        if (this.mHoverPoint.y < sTopScrollZone) {
                            // Speed grows with depth into the top zone: for a 300 px zone with the
                            // finger at y 150, f is 150 and the step is -(150/300)×50 = -25. The
                            // clamp caps the step at -50 when y is negative.
                            float f = sTopScrollZone - this.mHoverPoint.y;
                            float f2 = sTopScrollZone;
                            if (f > f2) {
                                f = f2;
                            }
                            performScroll(0.0f, -((f / f2) * FINGER_MOVE_STEP_FAST));
                            invaliate();
                        } else if (this.mHoverPoint.y > sBottomScrollZone) {
                            // With a 2000 px screen the bottom zone spans 1700 to 2000, so f3 is
                            // 300; a finger at 1850 gives f4 = 150 and a step of +25.
                            float f3 = screenHeight - sBottomScrollZone;
                            float f4 = this.mHoverPoint.y - sBottomScrollZone;
                            if (f4 > f3) {
                                f4 = f3;
                            }
                            performScroll(0.0f, (f4 / f3) * FINGER_MOVE_STEP_FAST);
                            invaliate();
                        }
                    }
                }
            }
        }
        // true when the zoom animation, the superclass or long-press scrolling needs another
        // frame.
        if (updateTransform) {
            return true;
        }
        return z2;
    }

    public void zoomIn(float f, float f2) {
        // The animator gets the pivot in unprojected page coordinates, while the canvas pivot
        // takes the raw screen point.
        PointF unprojectToOrginal = unprojectToOrginal(f, f2);
        setZoomCanvasPivotPoint(f, f2);
        this.mZoomAnimator2.setZoomPivot(unprojectToOrginal.x, unprojectToOrginal.y);
        this.mZoomAnimator2.zoomIn();
        invaliate();
    }

    public void zoomOut(float f, float f2) {
        // Same pivot handling as zoomIn, but the animation runs toward the zoomed-out scale.
        PointF unprojectToOrginal = unprojectToOrginal(f, f2);
        setZoomCanvasPivotPoint(f, f2);
        this.mZoomAnimator2.setZoomPivot(unprojectToOrginal.x, unprojectToOrginal.y);
        this.mZoomAnimator2.zoomOut();
        invaliate();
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
