/*
 * A View that hosts a collage engine which draws straight onto the view's own Canvas. The
 * constructor builds a SyncCoBox, takes its Renderer and makes a Handler. loadSolution inflates a
 * CollageLayout from a CollageSolution, adds it to the CoBox and wires the stored listeners into
 * it. Measure, layout, draw, touch and window-attach callbacks are forwarded to the CoBox and
 * Renderer. The solution and layout fields hold what is currently shown; the getters,
 * renderToBitmap and releaseSolution all read them, and loadSolution and releaseSolution replace
 * them.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.aiunit.vision.VisionCallbackDispatcher;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.CoBox;
import com.oplus.gallery.collagepage.cobox.render.CollageLayout;
import com.oplus.gallery.collagepage.cobox.render.CollageLayoutInflater;
import com.oplus.gallery.collagepage.cobox.render.Page;
import com.oplus.gallery.collagepage.cobox.render.Renderable;
import com.oplus.gallery.collagepage.cobox.render.Renderer;
import com.oplus.gallery.collagepage.cobox.render.ScrollCollageLayout;
import com.oplus.gallery.collagepage.cobox.render.SyncCoBox;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

public class SyncCollageView extends View implements CollageView {
    /**
     * Passed as defStyleAttr by the shorter constructors and as the first argument of coBox.setup
     * in onMeasure.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set to true on ACTION_MOVE. Cleared on ACTION_UP, on ACTION_CANCEL, and on a down that lands
     * below the canvas. Read through isUnderUserOperation.
     */
    public boolean userOperating = false;

    public Handler handler = null;

    /**
     * The handler made in the constructor, on the thread that builds the view (the main thread); solution
     * loads report back through it.
     */
    public Handler getMainThreadHandler() {
        return handler;
    }

    /**
     * The solution passed to the last loadSolution call. It is null before the first load and
     * after releaseSolution. The size and type getters lock on this object while they read it.
     */
    public CollageSolution solution = null;

    public CoBox coBox = null;

    /**
     * Root layout inflated from solution. Each loadSolution replaces it, and releaseSolution
     * recycles it and sets it to null.
     */
    public CollageLayout layout = null;

    public Renderer renderer = null;

    /**
     * These listeners are only stored by their setters. loadSolution copies them into each new
     * layout, so a listener set after a load reaches only layouts from later loads.
     */
    public OnContentChangedListener contentChangedListener = null;

    public OnCollageSolutionLoadedCompletedListener solutionLoadedListener = null;

    public OnRootLayoutRemovedListener rootLayoutRemovedListener = null;

    public OnUserOperatedListener userOperatedListener = null;

    public SyncCollageView(final Context context) {
        this(context, null);
    }

    public SyncCollageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    /**
     * The CoBox must exist before the renderer, because the renderer is taken from it. The
     * no-argument Handler binds to the Looper of the thread running this constructor.
     */
    public SyncCollageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coBox = new SyncCoBox(getContext(), this);
        renderer = coBox.getRenderer();
        handler = new Handler();
    }

    @Override
    public float getCanvasHeight() {
        return coBox.getEnvironment().getCanvasHeight();
    }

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
        // Returns null when nothing is loaded or when the root layout is not a Page.
        if (layout instanceof Page) {
            return (Page) layout;
        }
        return null;
    }

    @Override
    public CollageLayout getRootLayout() {
        return layout;
    }

    /**
     * Falls back to 1 when no layout is loaded. renderToBitmap divides by this value to undo the
     * on-screen zoom.
     */
    public float getRootLayoutScale() {
        final Renderable renderable = layout;
        return renderable != null ? renderable.getTransform().mScale : 1.0f;
    }

    /**
     * Returns null when no layout is loaded. renderToBitmap then skips drawing and returns false.
     */
    public RectF getRootLayoutTranslate() {
        final Renderable renderable = layout;
        return renderable != null ? renderable.getTransform().mTranslate : null;
    }

    @Override
    public int getScaleMode() {
        // With no layout this returns 2, the same mode that loadSolution gives a fresh layout.
        return layout != null ? layout.getScaleMode() : 2;
    }

    @Override
    public float getScreenHeight() {
        return coBox.getEnvironment().getScreenHeight();
    }

    @Override
    public float getScreenWidth() {
        return coBox.getEnvironment().getScreenWidth();
    }

    @Override
    public float getSolutionHeight() {
        // Returns 0 when nothing is loaded. The read is made under the solution's lock, the same
        // as the width and type getters.
        float height = 0f;
        if (solution != null) {
            synchronized (solution) {
                height = solution.getHeight();
            }
        }
        return height;
    }

    @Override
    public String getSolutionID() {
        return solution != null ? solution.getID() : null;
    }

    @Override
    public CollageSolution.Type getSolutionType() {
        CollageSolution.Type solutionType = CollageSolution.Type.UNDEFINE;
        if (solution != null) {
            synchronized (solution) {
                solutionType = solution.getType();
            }
        }
        return solutionType;
    }

    @Override
    public float getSolutionWidth() {
        float width = 0f;
        if (solution != null) {
            synchronized (solution) {
                width = solution.getWidth();
            }
        }
        return width;
    }

    @Override
    public boolean isAnimating() {
        return layout != null ? layout.isAnimating() : false;
    }

    @Override
    public boolean isLoaded(final CollageSolution collageSolution) {
        // Compares by identity, not equals. A call with null therefore returns true while nothing
        // is loaded.
        return collageSolution == solution;
    }

    @Override
    public final boolean isUnderUserOperation() {
        return userOperating;
    }

    @Override
    public void loadSolution(final CollageSolution collageSolution) {
        loadSolution(collageSolution, null);
    }

    @Override
    public void loadSolution(final CollageSolution collageSolution,
            final OnCollageSolutionLoadedCompletedListener listener) {
        // The replaced layout is kept so that its scale mode can be carried over and so that it
        // can be handed to the completion dispatcher below.
        final CollageLayout oldLayout = layout;
        if (coBox != null) {
            solution = collageSolution;
            layout = CollageLayoutInflater.inflater(coBox, collageSolution);
            layout.setMainThreadHandler(handler);

            // A new layout keeps the old layout's scale mode only when an old layout exists and
            // the new one is a ScrollCollageLayout. Otherwise it starts in mode 2. So the first
            // load always gives 2, and a scroll layout replacing any layout inherits that layout's
            // mode.
            if (oldLayout == null || !(layout instanceof ScrollCollageLayout)) {
                layout.setScaleMode(2);
            } else {
                layout.setScaleMode(oldLayout.getScaleMode());
            }

            // The old layout is not removed from the CoBox here. Both layouts stay added until the
            // completion callback runs.
            coBox.addLayout(layout);
            coBox.invaliate();
            // Completion may come from a draw off the UI thread (a save): it is posted to this view's
            // handler, which runs the per-call listener, then the view-wide one, then removes and
            // recycles the replaced layout and tells the root-layout-removed listener.
            layout.setOnCollageSolutionLoadedCompletedListener(new VisionCallbackDispatcher(this, listener, oldLayout, 4));
            // The content and user-operated listeners held right now are copied into the new
            // layout.
            layout.setOnContentChangedListener(contentChangedListener);
            layout.setOnUserOperatedListener(userOperatedListener);
        }
    }

    @Override
    public boolean needShowZoomButton() {
        return layout != null ? layout.needShowZoomButton() : false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The renderer's surface lifetime follows window attachment. The surface is created after
        // super on attach and destroyed before super on detach.
        if (renderer != null) {
            renderer.onSurfaceCreate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (renderer != null) {
            renderer.onSurfaceDestoryed();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // This method allows sharing of the canvas between collage view and coBox
        ((SyncCoBox) coBox).setCanvas(canvas);
        // A true result from onDrawFrame schedules another draw, so frames keep coming until the
        // renderer reports false.
        if (renderer != null && renderer.onDrawFrame()) {
            invalidate();
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right,
            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The canvas size is refreshed before the root layout is asked to lay out again, so the
        // layout works from the new size.
        if (coBox != null) {
            coBox.getEnvironment().refreshCanvasSize();
            coBox.invaliate();
        }
        if (layout != null) {
            layout.requestLayout();
        }
        GLog.i("SyncCollageView", String.format("[onLayout] layoutSize = (%d, %d), screenSize = (%d, %d), canvasSize = (%d, %d)",
                right - left, bottom - top,
                coBox != null ? (int) coBox.getEnvironment().mScreenSize.mCurrent.getWidth() : 0,
                coBox != null ? (int) coBox.getEnvironment().mScreenSize.mCurrent.getHeight() : 0,
                coBox != null ? (int) coBox.getEnvironment().mCanvasSize.mCurrent.getWidth() : 0,
                coBox != null ? (int) coBox.getEnvironment().mCanvasSize.mCurrent.getHeight() : 0));
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without a background the wanted size stays 0 x 0.
        int width = 0;
        int height = 0;
        // if background is enable, resize view's bounds depending on view's background image's size
        final Drawable background = getBackground();
        if (background != null) {
            width = background.getIntrinsicWidth();
            height = background.getIntrinsicHeight();
        }

        // EXACTLY keeps the parent's size. AT_MOST takes the smaller of the background's intrinsic
        // size and the limit, and UNSPECIFIED takes the intrinsic size. For example, AT_MOST 1080
        // with a 500-wide background gives 500, and with no background it gives 0.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                if (width < widthSize) {
                    widthSize = width;
                }
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = width;
                break;
            default:
                widthSize = 0;
                break;
        }
        // Height follows the same rules as width.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                if (height < heightSize) {
                    heightSize = height;
                }
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                heightSize = height;
                break;
            default:
                heightSize = 0;
                break;
        }

        // per doc, this must be called from onMeasure()
        setMeasuredDimension(widthSize, heightSize);
        // The CoBox is set up again with the measured size on every measure pass.
        coBox.setup(DEFAULT_VALUE, widthSize, heightSize);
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
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        // The canvas height can be smaller than the view height. A touch below it is not given to
        // the CoBox.
        final float h = coBox.getEnvironment().getCanvasHeight();

        if (action == MotionEvent.ACTION_MOVE) {
            userOperating = true;
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            userOperating = false;
        } else if (action == MotionEvent.ACTION_DOWN && y > h) {
            userOperating = false;
            return false;
        }

        // Each handled event requests a redraw before the CoBox processes it.
        coBox.invaliate();
        final boolean ret = coBox.onTouchEvent(event);

        return ret;
    }

    @Override
    public void releaseSolution() {

        // The solution and layout fields are cleared, so isLoaded reports false for the released
        // solution.
        if (layout != null) {
            coBox.removeLayout(layout);
            layout.recycle();
            layout = null;
        }
        solution = null;
    }

    @Override
    public boolean renderToBitmap(final Bitmap outBitmap) {
        // The bitmap's size must be positive and a solution must be loaded. Otherwise this returns
        // false without drawing.
        if (outBitmap == null) {
            GLog.e("SyncCollageView", "[renderToBitmap] Cannot render to bitmap because outBitmap is null");
            return false;
        }

        if (outBitmap.getWidth() <= 0 || outBitmap.getHeight() <= 0) {
            GLog.e("SyncCollageView", "[renderToBitmap] Cannot render to bitmap because this size of outBitmap is empty");
            return false;
        }

        if (solution == null) {
            GLog.e("SyncCollageView", "[renderToBitmap] Cannot render to bitmap because current solution is null");
            return false;
        }

        boolean ret = false;

        final float outWidth = outBitmap.getWidth();
        final float outHeight = outBitmap.getHeight();
        // This is the fit scale from the solution's size to the bitmap's size.
        final float scale = ImageUtils.computeFitScale(solution.getWidth(), solution.getHeight(), outWidth, outHeight);

        final Canvas canvas = new Canvas(outBitmap);
        if (coBox != null) {
            final RectF translate = getRootLayoutTranslate();
            if (translate != null) {
                // Dividing by the root layout's on-screen scale cancels the zoom the layout
                // already applies. Translating by the negative layout offset moves the layout's
                // top-left corner to the bitmap's origin. For example, a fit scale of 2 with a
                // layout scale of 0.5 scales the canvas by 4.
                final float scaleFactor = getRootLayoutScale();

                canvas.save();
                // Scaling comes before translation, so the offset is applied in the scaled units.
                // The save and restore pair keeps the transform local to this render.
                canvas.scale(scale / scaleFactor, scale / scaleFactor);
                canvas.translate(-translate.left, -translate.top);
                ret = coBox.renderOffscreen(canvas);
                // After the offscreen pass a redraw of the on-screen view is posted.
                coBox.postInvalidate();
                canvas.restore();
            }
            // This also covers a missing root layout, where ret is still false.
            if (!ret) {
                GLog.e("SyncCollageView", "[renderToBitmap] Cannot render to bitmap because Renderer is not ready!");
            }
        } else {
            GLog.e("SyncCollageView", "[renderToBitmap] Cannot render to bitmap because Collage Box is null");
        }

        return ret;
    }

    @Override
    public void reverseZoomAnimation() {
        if (layout != null) {
            layout.reverseZoomAnimation();
        }
    }

    @Override
    public void setOnCollageSolutionLoadedCompletedListener(final OnCollageSolutionLoadedCompletedListener listener) {
        solutionLoadedListener = listener;
    }

    @Override
    public void setOnContentChangedListener(final OnContentChangedListener listener) {
        contentChangedListener = listener;
    }

    @Override
    public void setOnRootLayoutRemovedListener(final OnRootLayoutRemovedListener listener) {
        rootLayoutRemovedListener = listener;
    }

    @Override
    public void setOnUserOperatedListener(final OnUserOperatedListener listener) {
        userOperatedListener = listener;
    }

    @Override
    public void setScreenPadding(final float left, final float top, final float right, final float bottom,
            final float rootLayoutLeft, final float rootLayoutTop, final float rootLayoutRight,
            final float rootLayoutBottom, final float barLeft, final float barTop, final float barRight,
            final float barBottom) {
        // After the new padding is forwarded, the root layout is laid out again so that it picks
        // up the padding.
        coBox.setScreenPadding(left, top, right, bottom, rootLayoutLeft, rootLayoutTop, rootLayoutRight, rootLayoutBottom,
                barLeft, barTop, barRight, barBottom);
        if (layout != null) {
            layout.requestLayout();
        }
    }

    @Override
    public void shutdown() {
        GLog.i("RenderLaunch", "[CollageView][shutdown]");
        // All pending callbacks on the handler are dropped before the CoBox terminates, including
        // load-completion callbacks not yet run.
        handler.removeCallbacksAndMessages(null);
        coBox.terminate();
    }

    @Override
    public void startZoomAnimation() {
        if (layout != null) {
            layout.startZoomAnimation();
        }
    }
}
