/*
 * Defines what a collage view offers its screen: lifecycle calls (onPause, onResume, shutdown),
 * loading and releasing a CollageSolution, size and state queries, zoom animation, offscreen
 * rendering to a bitmap, and four listener types. AsyncCollageView implements it on a SurfaceView.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.graphics.Bitmap;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.CoBox;
import com.oplus.gallery.collagepage.cobox.render.CollageLayout;
import com.oplus.gallery.collagepage.cobox.render.Page;

public interface CollageView {
    /**
     * Get the canvas height.
     *
     * @return the canvas height
     */
    float getCanvasHeight();

    /**
     * Get the canvas width.
     *
     * @return the canvas width
     */
    float getCanvasWidth();

    CoBox getCoBox();

    Page getCurrentPage();

    /**
     * Matches View's own getHeight and getWidth, so a View subclass such as AsyncCollageView
     * satisfies both without declaring them.
     */
    int getHeight();

    CollageLayout getRootLayout();

    int getScaleMode();

    /**
     * Get the screen height.
     *
     * @return screen height
     */
    float getScreenHeight();

    /**
     * Get the screen width.
     *
     * @return screen width
     */
    float getScreenWidth();

    float getSolutionHeight();

    String getSolutionID();

    CollageSolution.Type getSolutionType();

    float getSolutionWidth();

    int getWidth();

    boolean isAnimating();

    /**
     * AsyncCollageView answers by reference identity with the solution it last loaded.
     */
    boolean isLoaded(CollageSolution loadedSolution);

    boolean isUnderUserOperation();

    void loadSolution(CollageSolution newSolution);

    /**
     * The listener applies to this load only; AsyncCollageView's one-argument overload passes
     * null.
     */
    void loadSolution(CollageSolution newSolution, final OnCollageSolutionLoadedCompletedListener listener);

    boolean needShowZoomButton();

    void onPause();

    void onResume();

    void releaseSolution();

    /**
     * False means nothing was drawn; AsyncCollageView also returns false for a null or empty
     * bitmap or when no solution is loaded.
     */
    boolean renderToBitmap(Bitmap outBitmap);

    void reverseZoomAnimation();

    void setOnCollageSolutionLoadedCompletedListener(OnCollageSolutionLoadedCompletedListener onCollageSolutionLoadedCompletedListener);

    void setOnContentChangedListener(OnContentChangedListener listener);

    void setOnRootLayoutRemovedListener(OnRootLayoutRemovedListener listener);

    void setOnUserOperatedListener(OnUserOperatedListener onUserOperatedListener);

    void setScreenPadding(float screenStartPadding, float screenEndPadding,
                          float screenTopPadding, float screenBottomPadding,
                          float widthSplitWeight, float heightSplitWeight,
                          float screenLeftSystemTile, float screenRightSystemTile,
                          float screenTopSystemTile, float screenBottomSystemTile,
                          float screenTopSystemInset, float screenBottomSystemInset);

    void shutdown();

    void startZoomAnimation();

    interface OnCollageSolutionLoadedCompletedListener {
        void onCollageSolutionLoadedCompleted();
    }

    interface OnContentChangedListener {
        void onContentChangedListener();
    }

    interface OnRootLayoutRemovedListener {
        /**
         * Receives the root layout being removed.
         */
        void onRootLayoutRemoved(CollageLayout rootLayout);
    }

    interface OnUserOperatedListener {
        /**
         * AsyncCollageView calls this on every move event of a touch gesture.
         */
        void onUserOperatedListener();
    }
}
