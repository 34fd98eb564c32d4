/*
 * Hosts the collage editing canvas: it inflates a CollageView and a zoom button, forwards solution
 * loading, padding and size queries to the view, and renders the current solution into a bitmap
 * for saving. A ControlLinker must be set before loadSolution runs, because loading asks it for a
 * delayed progress dialog. The fragment registers with the activity's IAppUiResponder in onCreate
 * and unregisters in onDestroy. Screen-mode and orientation changes it receives are stored in
 * mScreenMode and mIsPortrait, and they decide where updateScaleButtonMargin places the zoom
 * button. Most getters fall back to 0 or null while the view does not exist.
 */
package com.oplus.gallery.collagepage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.oplus.aiunit.vision.CollageCanvasListener;
import com.oplus.aiunit.vision.ViewClickDispatcher;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.SaveBundle;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.view.CollageView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver;
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiResponder;
import com.oplus.gallery.foundation.util.display.ColorModelManager;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;

/**
 * 贴图工作画布
 */
public class CollageCanvasFragment extends Fragment implements IAppUiObserver {
    /**
     * Created in onCreateView; the null-guarded getters below return 0 or null until then.
     */
    public CollageView mCollageView = null;

    /**
     * Zoom button animation; resetScaleButtonFrame sets its frame range and
     * updateScaleButtonMargin sets its placement and visibility.
     */
    public EffectiveAnimationView mScaleButton = null;

    public boolean mHasPendingUpdate = false;

    /**
     * Set by the host through setControlLinker and cleared in onDestroy; it must be non-null
     * whenever loadSolution reaches a solution that is not yet loaded.
     */
    public ControlLinker mControlLinker = null;

    /**
     * Last screen mode reported through onAppUiStateChanged; SMALL until the first change arrives.
     */
    public AppUiResponder.ScreenMode mScreenMode = AppUiResponder.ScreenMode.SMALL;

    /**
     * True while the last reported orientation is portrait; together with SMALL mode it pins the
     * zoom button to the parent's end.
     */
    public boolean mIsPortrait = true;

    /**
     * Value returned by hasContentChanged; false from construction.
     */
    public boolean mContentChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens only when the hosting activity is an IAppUiResponder, and onDestroy
        // undoes it under the same check.
        if (getActivity() instanceof IAppUiResponder) {
            ((IAppUiResponder) getActivity()).registerAppUiObserver(this, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collage_fragment_collage_canvas, container, false);
        mCollageView = (CollageView) view.findViewById(R.id.collage_view);
        mScaleButton = (EffectiveAnimationView) view.findViewById(R.id.collage_scale_button);

        // Two separate CollageCanvasListener instances, both bound to this fragment, receive the
        // content-change and solution-loaded events.
        mCollageView.setOnContentChangedListener(new CollageCanvasListener(this));
        mCollageView.setOnCollageSolutionLoadedCompletedListener(new CollageCanvasListener(this));
        mScaleButton.setOnClickListener(new ViewClickDispatcher(this, 14));
        return view;
    }

    @Override
    public void onDestroy() {
        // The listeners are detached before the view is shut down and the linker is dropped, so no
        // later view callback reaches this fragment through them.
        mCollageView.setOnContentChangedListener(null);
        mCollageView.setOnCollageSolutionLoadedCompletedListener(null);
        mCollageView.shutdown();
        mControlLinker = null;
        super.onDestroy();
        if (getActivity() instanceof IAppUiResponder) {
            ((IAppUiResponder) getActivity()).unregisterAppUiObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the canvas view resume its own work; onPause makes no matching call on the view.
        mCollageView.onResume();
    }

    public boolean hasContentChanged() {
        return mContentChanged;
    }

    /**
     * Reads the view directly without a null check, so it must only be called after onCreateView.
     */
    public final boolean isUnderUserOperation() {
        return mCollageView.isUnderUserOperation();
    }

    public void loadSolution(CollageSolution collageSolution) {
        if (mCollageView != null) {
            // Reloading the solution that is already shown is skipped, so no progress dialog
            // appears for it.
            if (mCollageView.isLoaded(collageSolution)) {
                return;
            }
            // Asks the linker for its progress dialog with a wait of 500 before the load starts.
            mControlLinker.showProgressDialogDelayed(500);
            CollageDataManager dataManager = CollageDataManager.getInstance();
            if (dataManager != null) {
                SaveBundle saveBundle = dataManager.getSaveBundle();
                if (saveBundle != null) {
                    // The saved current solution is cleared first and set again only after
                    // CollageView.loadSolution returns, so the save bundle names the new solution
                    // only once the view call has finished.
                    saveBundle.saveCurrentSolution(null);
                }
                mCollageView.loadSolution(collageSolution);
                if (saveBundle != null) {
                    saveBundle.saveCurrentSolution(collageSolution);
                }
            }
        }
    }

    public void releaseCurrentSolution() {
        if (mCollageView != null) {
            mCollageView.releaseSolution();
        }
    }

    /**
     * Renders the current solution off-screen into a new bitmap and reports the save to tracking.
     * For FREE, POSTER and TEMPLATE, the solution size is multiplied by the factor
     * ImageUtils.scaleImage returns for a 4096 by 4096 bound, and the bitmap config comes from
     * that type's Config constant. Any other type keeps the raw solution size and ARGB_8888.
     * Fractional sizes are truncated by the int casts.
     */
    public Bitmap saveCollage() {
        float saveWidth = mCollageView.getSolutionWidth();
        float saveHeight = mCollageView.getSolutionHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        CollageSolution.Type type = mCollageView.getSolutionType();
        float scale;
        switch (type) {
            case FREE:
                scale = ImageUtils.scaleImage((int) saveWidth, (int) saveHeight,
                        4096.0F,
                        4096.0F,
                        2);
                saveWidth *= scale;
                saveHeight *= scale;
                config = Config.FreeCollage.SAVE_COLLAGE_COLOR_CONFIG;
                break;
            case POSTER:
                scale = ImageUtils.scaleImage((int) saveWidth, (int) saveHeight,
                        4096.0F,
                        4096.0F,
                        2);
                saveWidth *= scale;
                saveHeight *= scale;
                config = Config.PosterCollage.SAVE_COLLAGE_COLOR_CONFIG;
                break;
            case TEMPLATE:
                scale = ImageUtils.scaleImage((int) saveWidth, (int) saveHeight,
                        4096.0F,
                        4096.0F,
                        2);
                saveWidth *= scale;
                saveHeight *= scale;
                config = Config.TemplateCollage.SAVE_COLLAGE_COLOR_CONFIG;
                break;
            default:
                break;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) saveWidth, (int) saveHeight, config);
        ColorModelManager colorModelManager = ColorModelManager.INSTANCE;
        // When color management V2 is supported, the bitmap is tagged Display P3 before rendering,
        // so the view draws into that color space.
        if (colorModelManager.isSupportColorManagementV2()) {
            BitmapUtils.trySetBitmapColorSpace(bitmap,
                    ColorSpace.get(ColorSpace.Named.DISPLAY_P3), "saveCollage");
        }
        mCollageView.renderToBitmap(bitmap);

        // track the editing result which will be saved as a image
        int photoNum = CollageDataManager.getInstance().getPhotoSet().getPhotoList().size();
        // Reports the photo count of the shared photo set together with the solution type and id.
        CollageTrackHelper.trackSaveCollage(photoNum, type, mCollageView.getSolutionID());
        return bitmap;
    }

    public void setControlLinker(ControlLinker linker) {
        mControlLinker = linker;
    }

    /**
     * Forwards twelve insets to the view, four per layout (portrait, portrait with keyboard,
     * landscape). It then recomputes the zoom button placement, which reads the view's screen and
     * canvas heights.
     */
    public void setScreenPadding(float insetLeftShowPortrait, float insetTopShowPortrait,
            float insetRightShowPortrait, float insetBottomShowPortrait,
            float insetLeftShowPortraitWithKeyboard, float insetTopShowPortraitWithKeyboard,
            float insetRightShowPortraitWithKeyboard, float insetBottomShowPortraitWithKeyboard,
            float insetLeftShowLandscape, float insetTopShowLandscape,
            float insetRightShowLandscape, float insetBottomShowLandscape) {
        if (mCollageView != null) {
            mCollageView.setScreenPadding(insetLeftShowPortrait, insetTopShowPortrait, insetRightShowPortrait, insetBottomShowPortrait,
                    insetLeftShowPortraitWithKeyboard, insetTopShowPortraitWithKeyboard, insetRightShowPortraitWithKeyboard, insetBottomShowPortraitWithKeyboard,
                    insetLeftShowLandscape, insetTopShowLandscape, insetRightShowLandscape, insetBottomShowLandscape);
        }
        updateScaleButtonMargin();
    }

    /**
     * Shows the zoom button only when the view asks for it, and anchors it by layout rules when
     * shown. In SMALL portrait mode it sits at the parent's end with the margin on the end side
     * (right in LTR, left in RTL). Otherwise it sits at the end of the collage view with the
     * margin on its start side. Example: screen height 2000, canvas height 1600 and a bottom
     * dimension of 40 px give a bottom margin of 440.
     */
    public final void updateScaleButtonMargin() {
        if (mScaleButton != null && mCollageView != null) {
            boolean needShowZoomButton = mCollageView.needShowZoomButton();
            if (needShowZoomButton) {
                int margin = (int) getResources().getDimensionPixelSize(R.dimen.collage_scale_button_margin_lr);
                int marginBottom = (int) getResources().getDimensionPixelSize(R.dimen.collage_scale_button_margin_bottom);
                int marginLeft = 0;
                int marginRight = 0;
                // Each branch removes the other branch's rule before adding its own, so switching
                // modes leaves only one horizontal anchor on the params.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScaleButton.getLayoutParams();
                boolean isRTL = ResourceUtils.isRTL(getContext());
                if (AppUiResponder.ScreenMode.SMALL == mScreenMode && mIsPortrait) {
                    params.removeRule(RelativeLayout.END_OF);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    if (isRTL) {
                        marginLeft = margin;
                    } else {
                        marginRight = margin;
                    }
                } else {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.END_OF, R.id.collage_view);
                    if (isRTL) {
                        marginRight = margin;
                    } else {
                        marginLeft = margin;
                    }
                }
                int marginTop = 0;
                int marginBottomActual = getScreenHeight() - getCanvasHeight() + marginBottom;
                params.setMargins(marginLeft, marginTop, marginRight, marginBottomActual);
                mScaleButton.setLayoutParams(params);
                GLog.d("CanvasFragment", new StringBuilder()
                        .append("[updateScaleButtonMargin] mScreenMode=")
                        .append(mScreenMode.toString()).append(", mIsPortrait=").append(mIsPortrait)
                        .append(", isRTL=").append(isRTL).append(", padding=[")
                        .append(marginLeft).append(", ").append(marginTop).append(", ")
                        .append(marginRight).append(", ").append(marginBottomActual)
                        .append("]").toString());
            }
            // Runs whether or not the button is needed, so an unneeded button becomes GONE and
            // takes no layout space.
            mScaleButton.setVisibility(needShowZoomButton ? View.VISIBLE : View.GONE);
        } else {
            GLog.w("CanvasFragment",
                    "[updateScaleButton] mScaleBotton or mCollageView is not init");
        }
    }

    /**
     * These size getters cast the view's float values to int, truncating fractions, and return 0
     * before the view exists.
     */
    public int getSolutionWidth() {
        return (int) (mCollageView == null ? 0 : mCollageView.getSolutionWidth());
    }

    public int getSolutionHeight() {
        return (int) (mCollageView == null ? 0 : mCollageView.getSolutionHeight());
    }

    public int getScreenWidth() {
        return (int) (mCollageView == null ? 0 : mCollageView.getScreenWidth());
    }

    public int getScreenHeight() {
        return (int) (mCollageView == null ? 0 : mCollageView.getScreenHeight());
    }

    public int getCanvasWidth() {
        return (int) (mCollageView == null ? 0 : mCollageView.getCanvasWidth());
    }

    public int getCanvasHeight() {
        return (int) (mCollageView == null ? 0 : mCollageView.getCanvasHeight());
    }

    /**
     * Unlike the getters above, these return the view's laid-out pixel size rather than a
     * solution, screen or canvas size.
     */
    public int getCollageViewWidth() {
        return mCollageView == null ? 0 : mCollageView.getWidth();
    }

    public int getCollageViewHeight() {
        return mCollageView == null ? 0 : mCollageView.getHeight();
    }

    public String getSolutionId() {
        return mCollageView == null ? null : mCollageView.getSolutionID();
    }

    public CollageSolution.Type getSolutionType() {
        return mCollageView == null ? null : mCollageView.getSolutionType();
    }

    /**
     * Selects one half of the zoom animation, frames 0 to 29 when up is true and 30 to 59
     * otherwise, then jumps index frames into that half. Example: index 5 shows frame 5 when up is
     * true and frame 35 when it is false.
     */
    public final void resetScaleButtonFrame(boolean up, int index) {
        GLog.i("CanvasFragment",
                "[resetScaleButtonFrame] isZoomIn=" + up + ", position=" + index);
        if (up) {
            mScaleButton.setMinFrame(0);
            mScaleButton.setMaxFrame(29);
            mScaleButton.setFrame(0 + index);
        } else {
            // Max is raised before min here, while the other branch lowers min before max, so min
            // never exceeds max while the range moves between halves.
            mScaleButton.setMaxFrame(59);
            mScaleButton.setMinFrame(30);
            mScaleButton.setFrame(30 + index);
        }
    }

    @Override
    public void onAppUiStateChanged(@NonNull AppUiResponder.AppUiConfig config) {
        // Collects both kinds of change so the button is updated only once when screen mode and
        // orientation change together.
        boolean updateReason = false;

        if (config.getScreenMode().isChanged()) {
            mScreenMode = config.getScreenMode().getCurrent();
            updateReason = true;
        }

        if (config.getOrientation().isChanged()) {
            mIsPortrait = config.getOrientation().getCurrent() == Configuration.ORIENTATION_PORTRAIT;
            updateReason = true;
        }

        if (updateReason) {
            updateScaleButtonMargin();
        }
    }
}
