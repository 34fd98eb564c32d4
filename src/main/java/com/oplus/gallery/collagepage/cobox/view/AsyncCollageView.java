/*
 * Hosts a collage rendering box on a SurfaceView and exposes it through the CollageView contract.
 * The surface callbacks drive the box's lifecycle: surfaceCreated builds the AsyncCoBox once and
 * resumes it, surfaceChanged sizes it, and surfaceDestroyed pauses it. loadSolution inflates a
 * root layout for a CollageSolution, attaches it to the box and hands it the main-thread handler,
 * while releaseSolution detaches and recycles it. Touch events are filtered, tracked in
 * underUserOperation and forwarded to the box. renderToBitmap draws the root layout's current view
 * offscreen into a caller's bitmap. The canvas and screen size getters read the box's environment,
 * so they need a created surface, and the solution getters need a loaded solution.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.VisionCallbackDispatcher;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.AsyncCoBox;
import com.oplus.gallery.collagepage.cobox.render.CoBox;
import com.oplus.gallery.collagepage.cobox.render.CollageLayout;
import com.oplus.gallery.collagepage.cobox.render.CollageLayoutInflater;
import com.oplus.gallery.collagepage.cobox.render.Page;
import com.oplus.gallery.collagepage.cobox.render.Renderable;
import com.oplus.gallery.collagepage.cobox.render.ScrollCollageLayout;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

public class AsyncCollageView extends SurfaceView implements SurfaceHolder.Callback, SurfaceHolder.Callback2,
        CollageView {
    /**
     * Style value the two-argument constructor passes on to the three-argument one.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Set true on each move event and false on up, cancel or a down below the canvas; read through
     * isUnderUserOperation.
     */
    public boolean underUserOperation = false;
    /**
     * Bound to the main looper and given to every root layout in loadSolution; shutdown drops
     * everything still pending on it.
     */
    public Handler mainThreadHandler = null;
    /**
     * Set by loadSolution only while coBox exists and cleared by releaseSolution; isLoaded
     * compares against it by reference.
     */
    public CollageSolution solution = null;
    /**
     * Stays null until the first surfaceCreated, so every method that dereferences it directly
     * needs the surface to have been created.
     */
    public CoBox coBox = null;
    /**
     * Null before any load and again after releaseSolution; getScaleMode, isAnimating and the zoom
     * methods check for that.
     */
    public CollageLayout rootLayout = null;
    /**
     * Read only at the end of loadSolution, so a listener set later reaches only layouts loaded
     * after it.
     */
    public OnContentChangedListener contentChangedListener = null;
    public OnCollageSolutionLoadedCompletedListener collageSolutionLoadedCompletedListener = null;
    public OnRootLayoutRemovedListener rootLayoutRemovedListener = null;
    public OnUserOperatedListener userOperatedListener = null;

    public AsyncCollageView(final Context context) {
        this(context, null);
    }

    public AsyncCollageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, DEFAULT_STATE);
    }

    public AsyncCollageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        // Because this class also implements Callback2, the holder calls surfaceRedrawNeeded as
        // well as the three basic callbacks.
        this.getHolder().addCallback(this);
    }

    /**
     * Get the canvas height.
     *
     * @return the canvas height
     */
    @Override
    public float getCanvasHeight() {
        // Reads the box environment, so it is valid only once surfaceCreated has created coBox;
        // the same holds for the other canvas and screen size getters.
        return coBox.getEnvironment().getCanvasHeight();
    }

    /**
     * Get the canvas width.
     *
     * @return the canvas width
     */
    @Override
    public float getCanvasWidth() {
        return coBox.getEnvironment().getCanvasWidth();
    }

    @Override
    public CoBox getCoBox() {
        return coBox;
    }

    @Override
    public Page getCurrentPage() {
        CollageLayout layout = this.rootLayout;
        // Only a root layout that is a Page is returned; any other layout type, or no layout,
        // gives null.
        if (layout instanceof Page) {
            return (Page) layout;
        }
        return null;
    }

    @Override
    public CollageLayout getRootLayout() {
        return this.rootLayout;
    }

    public float getRootLayoutScale() {
        Renderable layout = this.rootLayout;
        // With no root layout the identity scale 1.0 is reported.
        return layout != null ? layout.getTransform().mScale : 1.0f;
    }

    public RectF getRootLayoutTranslate() {
        Renderable layout = this.rootLayout;
        // Null when there is no root layout; renderToBitmap relies on this null to skip drawing.
        return layout != null ? layout.getTransform().mTranslate : null;
    }

    @Override
    public int getScaleMode() {
        // Scale mode 2 is reported with no root layout, the same value loadSolution gives a new
        // layout that does not inherit a mode.
        if (this.rootLayout == null) {
            return 2;
        }
        return this.rootLayout.getScaleMode();
    }

    /**
     * Get the screen height.
     *
     * @return screen height
     */
    @Override
    public float getScreenHeight() {
        return coBox.getEnvironment().getScreenHeight();
    }

    /**
     * Get the screen width.
     *
     * @return screen width
     */
    @Override
    public float getScreenWidth() {
        return coBox.getEnvironment().getScreenWidth();
    }

    @Override
    public float getSolutionHeight() {
        float height = 0.0f;
        CollageSolution current = solution;

        if (current != null) {
            // The read happens while holding the solution's monitor, so it cannot interleave with
            // other code that synchronizes on the same solution object.
            synchronized (current) {
                height = solution.getHeight();
            }
        }

        return height;
    }

    @Override
    public String getSolutionID() {
        String solutionID = null;
        CollageSolution current = solution;

        if (current != null) {
            solutionID = current.getID();
        }

        return solutionID;
    }

    @Override
    public CollageSolution.Type getSolutionType() {
        CollageSolution.Type result = CollageSolution.Type.UNDEFINE;
        CollageSolution current = solution;

        if (current != null) {
            synchronized (current) {
                result = solution.getType();
            }
        }

        return result;
    }

    @Override
    public float getSolutionWidth() {
        float width = 0.0f;
        CollageSolution current = solution;

        if (current != null) {
            synchronized (current) {
                width = solution.getWidth();
            }
        }

        return width;
    }

    @Override
    public boolean isAnimating() {
        return this.rootLayout != null ? this.rootLayout.isAnimating() : false;
    }

    @Override
    public boolean isLoaded(CollageSolution loadedSolution) {
        // Reference identity, not equality: an equal but distinct solution object reports false.
        return loadedSolution == solution;
    }

    @Override
    public final boolean isUnderUserOperation() {
        return underUserOperation;
    }

    @Override
    public void loadSolution(CollageSolution newSolution) {
        // Delegates with a null per-call listener.
        loadSolution(newSolution, null);
    }

    @Override
    public boolean needShowZoomButton() {
        return this.rootLayout != null ? this.rootLayout.needShowZoomButton() : false;
    }

    @Override
    public void onPause() {
        GLog.i("RenderLaunch", "[CollageView][onPause]");
        coBox.onPause();
    }

    @Override
    public void onResume() {
        GLog.i("RenderLaunch", "[CollageView][onResume]");
        coBox.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        float height = coBox.getEnvironment().getCanvasHeight();

        // A real down event has its event time equal to its down time; a down whose times differ
        // is refused before any state changes.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getEventTime() != ev.getDownTime())) {
            return false;
        }

        // The listener fires on every move event, so a single drag notifies it many times.
        if (action == MotionEvent.ACTION_MOVE) {
            underUserOperation = true;

            if (userOperatedListener != null) {
                userOperatedListener.onUserOperatedListener();
            }

        } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            underUserOperation = false;

        } else if ((action == MotionEvent.ACTION_DOWN) &&
                (y > height)) {
            // Returning false from a down means Android sends the rest of that gesture elsewhere,
            // so touches starting below the canvas height never reach coBox.
            underUserOperation = false;

            // Don't handle action down below the canvas
            return false;
        }

        // Every accepted event, including up and cancel, requests a redraw before the box handles
        // it, and the box's answer becomes this view's return value.
        coBox.invaliate();

        return coBox.onTouchEvent(ev);
    }

    @Override
    public void releaseSolution() {
        // The layout is removed from coBox before it is recycled, so the box no longer holds it;
        // no removal listener is notified here.
        if (rootLayout != null) {
            coBox.removeLayout(rootLayout);
            rootLayout.recycle();
            rootLayout = null;
        }
        // Cleared even when no root layout exists, so afterwards isLoaded is false for any
        // non-null solution.
        solution = null;
    }

    @Override
    public boolean renderToBitmap(Bitmap outBitmap) {
        // The three checks below log and return false before anything is drawn: a null bitmap, a
        // zero or negative size, or no loaded solution.
        if (outBitmap == null) {
            GLog.e("CollageView", "[renderToBitmap] Cannot render to bitmap because outBitmap is null");
            return false;
        }

        if (outBitmap.getWidth() <= 0 || outBitmap.getHeight() <= 0) {
            GLog.e("CollageView", "[renderToBitmap] Cannot render to bitmap because this size of outBitmap is empty");
            return false;
        }

        if (solution == null) {
            GLog.e("CollageView", "[renderToBitmap] Cannot render to bitmap because current solution is null");
            return false;
        }

        boolean renderResult = false;

        float outputBitmapWidth = outBitmap.getWidth();
        float outputBitmapHeight = outBitmap.getHeight();
        float solutionViewWidth = solution.getWidth();
        float solutionViewHeight = solution.getHeight();

        // the size make the input bitmap fit the solutionView
        float scale = ImageUtils.computeFitScale((int) solutionViewWidth, (int) solutionViewHeight,
                (int) outputBitmapWidth, (int) outputBitmapHeight);
        Canvas canvas = new Canvas(outBitmap);

        if (coBox != null) {
            RectF currentTranslate = this.getRootLayoutTranslate();
            // Drawing happens only when a root layout exists; otherwise renderResult stays false
            // and the not-ready error is logged.
            if (currentTranslate != null) {
                float currentScale = this.getRootLayoutScale();

                canvas.save();
                // Dividing by the layout's own scale cancels the on-screen zoom; for example a fit
                // scale of 0.5 with the layout zoomed to 2.0 gives a canvas scale of 0.25.
                scale /= currentScale;
                canvas.scale(scale, scale);

                // The translate comes after the scale, so it is in layout units; subtracting left
                // and top moves the layout's current offset back to the bitmap's origin.
                canvas.translate(-currentTranslate.left, -currentTranslate.top);

                renderResult = coBox.renderOffscreen(canvas);

                // After the offscreen pass the box is asked to redraw again.
                coBox.postInvalidate();

                canvas.restore();
            }

            if (!renderResult) {
                GLog.e("CollageView", "[renderToBitmap] Cannot render to bitmap because Renderer is not ready!");
            }
        } else {
            GLog.e("CollageView", "[renderToBitmap] Cannot render to bitmap because Collage Box is null");
        }

        return renderResult;
    }

    @Override
    public void reverseZoomAnimation() {
        if (this.rootLayout != null) {
            this.rootLayout.reverseZoomAnimation();
        }
    }

    @Override
    public void setOnCollageSolutionLoadedCompletedListener(OnCollageSolutionLoadedCompletedListener listener) {
        this.collageSolutionLoadedCompletedListener = listener;
    }

    @Override
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        this.contentChangedListener = listener;
    }

    @Override
    public void setOnRootLayoutRemovedListener(OnRootLayoutRemovedListener listener) {
        this.rootLayoutRemovedListener = listener;
    }

    @Override
    public void setOnUserOperatedListener(OnUserOperatedListener onUserOperatedListener) {
        this.userOperatedListener = onUserOperatedListener;
    }

    @Override
    public void setScreenPadding(float screenStartPadding, float screenEndPadding,
                                 float screenTopPadding, float screenBottomPadding,
                                 float widthSplitWeight, float heightSplitWeight,
                                 float screenLeftSystemTile, float screenRightSystemTile,
                                 float screenTopSystemTile, float screenBottomSystemTile,
                                 float screenTopSystemInset, float screenBottomSystemInset) {
        // All twelve values go to coBox unchanged; the root layout then relays out so the new
        // padding takes effect.
        coBox.setScreenPadding(screenStartPadding, screenEndPadding,
                screenTopPadding, screenBottomPadding,
                widthSplitWeight, heightSplitWeight,
                screenLeftSystemTile, screenRightSystemTile,
                screenTopSystemTile, screenBottomSystemTile,
                screenTopSystemInset, screenBottomSystemInset);

        if (this.rootLayout != null) {
            this.rootLayout.requestLayout();
        }
    }

    @Override
    public void shutdown() {
        GLog.i("RenderLaunch", "[CollageView][shutdown]");
        // A null token removes every pending callback and message on this handler, including any
        // posted by root layouts that received it in loadSolution, before the box is terminated.
        this.mainThreadHandler.removeCallbacksAndMessages(null);

        coBox.terminate();
    }

    @Override
    public void startZoomAnimation() {
        if (this.rootLayout != null) {
            this.rootLayout.startZoomAnimation();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        GLog.i("CollageView", AiUnitUtils.newBuilderConcat("[surfaceChanged] format = ", format, ", size = (",
                width, ", ").append(height).append(")").toString());

        // The box gets the new format and size first, so the redraw and the root layout's relayout
        // that follow both see them.
        coBox.setup(format, width, height);

        coBox.resizeScreenSize(width, height);

        coBox.invaliate();

        if (this.rootLayout != null) {
            this.rootLayout.requestLayout();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first surface creates coBox. A recreated surface resumes the same coBox, which
        // surfaceDestroyed only paused, so the root layout stays attached to a live box.
        if (coBox == null) {
            coBox = new AsyncCoBox(getContext(), holder);
        }
        coBox.onResume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only pauses; coBox is kept so the next surfaceCreated resumes the same box.
        coBox.onPause();
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        coBox.invaliate();
    }

    @Override
    public void loadSolution(CollageSolution newSolution, final OnCollageSolutionLoadedCompletedListener listener) {
        // Captured before replacement so its scale mode can carry over and it can be handed to the
        // load-completed dispatcher.
        CollageLayout oldRootLayout = this.rootLayout;

        // With no coBox, meaning no surface yet, the call does nothing: the solution is not stored
        // and the listener is never attached.
        if (coBox != null) {
            this.solution = newSolution;

            this.rootLayout = CollageLayoutInflater.inflater(coBox, this.solution);
            this.rootLayout.setMainThreadHandler(this.mainThreadHandler);

            // A scroll layout that replaces an existing root keeps the old scale mode; any other
            // case, including the first load, starts in mode 2.
            if (oldRootLayout != null && this.rootLayout instanceof ScrollCollageLayout) {
                this.rootLayout.setScaleMode(oldRootLayout.getScaleMode());
            } else {
                this.rootLayout.setScaleMode(2);
            }

            // The old root layout is not removed from coBox by this method.
            this.coBox.addLayout(this.rootLayout);

            this.coBox.invaliate();

            // The dispatcher wraps this view, the caller's listener and the old root layout; the
            // content listener is whatever the field holds now.
            this.rootLayout.setOnCollageSolutionLoadedCompletedListener(new VisionCallbackDispatcher(this, listener, oldRootLayout, 3));
            this.rootLayout.setOnContentChangedListener(contentChangedListener);
        }
    }
}
