/*
 * Callbacks the collage fragments use to reach their host. The menu panel calls it to load
 * solutions and set screen insets, and the canvas fragment calls it for a delayed progress dialog.
 * The remaining methods report sizes, release the current solution, hide the dialog and check the
 * photo set.
 */
package com.oplus.gallery.collagepage;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;

public interface ControlLinker {
    void loadSolution(CollageSolution collageSolution);

    /**
     * Twelve insets in three groups of left, top, right and bottom, for portrait, portrait with
     * keyboard and landscape; CollageMenuPanelFragment passes zero for all but the bottom values.
     */
    void setScreenPadding(float insetLeftShowPortrait,
            float insetTopShowPortrait,
            float insetRightShowPortrait,
            float insetBottomShowPortrait,

            float insetLeftShowPortraitWithKeyboard,
            float insetTopShowPortraitWithKeyboard,
            float insetRightShowPortraitWithKeyboard,
            float insetBottomShowPortraitWithKeyboard,

            float insetLeftShowLandscape,
            float insetTopShowLandscape,
            float insetRightShowLandscape,
            float insetBottomShowLandscape);

    int getScreenWidth();

    int getScreenHeight();

    int getCanvasWidth();

    int getCanvasHeight();

    int getCollageViewWidth();

    int getCollageViewHeight();

    int getSolutionWidth();

    int getSolutionHeight();

    void releaseCurrentSolution();

    void showProgressDialogDelayed(int waitTime);

    void hideProgressDialog();

    void checkPhotoSetForExceptionQuit();
}
