/*
 * Builds and manages the shared chrome of one photo-editor screen: a bottom title bar and a tool
 * bar, both inflated into containers found in a root view, plus a compare button, a thickness
 * overlay, extra overlay views, the save-choice dialog and list exposure counting. The owning
 * editor state drives it. createView looks up the containers, inflates the layouts that subclasses
 * supply, fades them in, registers for zoom-window changes and then calls onViewCreated. pause,
 * resume and startPauseAnim hide, restore or fade out the views, and destroyView detaches them.
 * onUiConfigChanged re-lays out the tool bar and list when the orientation or the UI config
 * changes. Most members read fields that createView sets, so it must run before them.
 */
package com.oplus.gallery.pictureeditorpage.frame;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.ui.IEditorUIScheme;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.business_lib.template.editor.widget.IOrientable;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar;
import com.oplus.gallery.photoeditor.widget.EditorCompareButton;
import com.oplus.gallery.photoeditor.widget.RuleScrollerView;
import com.oplus.gallery.photoeditor.widget.ThickSizeView;
import com.oplus.gallery.photoeditor.widget.layout.ControlledRelativeLayout;
import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurState;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;
import com.oplus.gallery.pictureeditorpage.app.preview.SaveDialogInfo;
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState;
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener;
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils;
import com.oplus.gallery.pictureeditorpage.scene.Scene;
import com.oplus.gallery.pictureeditorpage.widget.detector.SimpleGestureListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * This class is UI Controller which is called in {@link EditorBaseState} to carry out UI business.
 */
public abstract class EditorBaseUIController implements BaseRecyclerAdapter.OnItemClickListener, ZoomWindowManager.ZoomWindowState, IEditorUIScheme {
    /**
     * Fade-in length used by createView, startToolbarAnimation and addExtraViewToRootView, and
     * also the fade-out length of the two-argument removeExtraViewFromRootView.
     */
    public static final int ANIMATION_FADE_IN_DURATION = 300;
    public static final int ANIMATION_FADE_OUT_DURATION = 50;
    public static final int ANIMATION_WITH_PUSH_DURATION = 320;

    private static final String TAG = "EditorBaseUIController";

    /**
     * Delay in milliseconds handed to sendEmptyMessageDelayed, so exposure is counted only once
     * the list has stayed idle this long after the last scheduling call.
     */
    private static final int EXPOSURE_DELAY = 1000;

    /**
     * Whether the editor was opened from the camera.
     */
    public boolean mIsFromCameraForEdit = false;
    /**
     * List composed of view ids that need to be reconfigured.
     */
    public List<Integer> mReconfigureViewIds = CollectionsKt.emptyList();
    /**
     * Parent in which the containers are looked up and extra views are added or removed; when it
     * is null, the add, remove and post helpers do nothing.
     */
    public ViewGroup mRootView;
    public EditorBaseState mEditorState;
    public OnOperationListener mOperationListener;
    public LayoutInflater mLayoutInflater;
    public Resources mResources;
    /**
     * Set only by createView, and only when getBottomTitleLayoutId is non-zero, so each setter
     * that uses it checks for null first.
     */
    public EditorBottomActionBar mTitleBarView;
    public View mToolbarView;
    public EditorCompareButton mCompareButton;
    /**
     * Requested compare-button visibility, stored even when the button is absent so that resume
     * can apply it later.
     */
    public boolean compareButtonVisible = false;
    public ControlledRelativeLayout mToolBarContainer;
    public ControlledRelativeLayout mTitleBarContainer;
    public RelativeLayout mPreviewArea;
    public PictureContext mPictureContext;
    public ThickSizeView mThickSizeView;
    /**
     * Set by destroyView and read by the end callback of startPauseAnim, so teardown that has
     * already run is not repeated.
     */
    public boolean destroyed = false;
    /**
     * Last clickability applied to the tool bar container; resume applies it again.
     */
    public boolean toolBarClickable = true;
    /**
     * Tool bar visibility saved by pause (and by the first resume) and restored by resume.
     */
    public int savedToolbarVisibility = View.VISIBLE;
    /**
     * Cleared after the first resume, so the visibility the tool bar had after createView is
     * captured only once.
     */
    public boolean firstResume = true;
    // Last list orientation of the editor, defaults to -1.
    public int editorOrientation = -1;
    /**
     * Only stored by setOnLongPressListener; nothing in this class invokes it.
     */
    public OnLongPressListener mOnLongPressListener;
    public RuleScrollerView mRuleScrollerView;

    public Context mContext;
    public EditorLinearListView mListView;
    public ViewExposureCount mViewExposureCount;
    /**
     * Null until initExposureHandlerAndScrollListener runs, and scheduleExposureCheck does nothing
     * while it is null.
     */
    public ExposureHandler mExposureHandler;
    /**
     * Caches the Android context, inflater and resources taken from the picture context; no views
     * are looked up here, so the container fields stay null until createView.
     */
    public EditorBaseUIController(PictureContext pictureContext, ViewGroup rootView, EditorBaseState editorBaseState) {
        mPictureContext = pictureContext;
        mContext = mPictureContext.getAndroidContext();
        mRootView = rootView;
        mEditorState = editorBaseState;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = mContext.getResources();
        // The camera flag is read only when the context is the editor activity itself; any other
        // context leaves it false.
        if (mContext instanceof PhotoEditorActivity) {
            mIsFromCameraForEdit = ((PhotoEditorActivity) mContext).getIsFromCameraForEdit();
        }
        GLog.d(TAG, "context = " + mContext);
    }


    /**
     * Subclasses return the tool bar layout for a given UI config; returning 0 means no tool bar
     * is inflated, and in landscape the tool bar container is then hidden.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public abstract @LayoutRes int getToolbarLayoutId(@NonNull AppUiConfig appUiConfig);

    /**
     * Final, so the interface's content layout is always the subclass tool bar layout.
     */
    @Override
    public final @LayoutRes int getContentLayoutId(@NonNull AppUiConfig appUiConfig) {
        return getToolbarLayoutId(appUiConfig);
    }

    /**
     * Hides the tool bar container only when there is no tool bar layout and the editor is
     * landscape; any other combination makes it visible, so an earlier hide is undone when the
     * config changes.
     */
    private void updateToolBarVisibility(@NonNull AppUiConfig appUiConfig) {
        boolean isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig);

        if (getContentLayoutId(appUiConfig) == 0 && isLandscape) {
            setViewVisibility(mToolBarContainer, View.GONE);
        } else {
            setViewVisibility(mToolBarContainer, View.VISIBLE);
        }
    }

    /**
     * Only the bottom margin is replaced, from the subclass dimension for this config; the left,
     * top and right margins are kept. Nothing happens when the button is missing or the subclass
     * is not comparable.
     */
    public void adaptCompareButton(AppUiConfig appUiConfig) {
        if (mCompareButton == null || !isComparable()) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCompareButton.getLayoutParams();
        int bottomMarginResId = getCompareButtonBottomMarginDimenId(appUiConfig);
        int bottomMargin = mContext.getResources().getDimensionPixelOffset(bottomMarginResId);
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
    }

    /**
     * Adds an overlay view to the root view. A null view, or one that already has a parent, is
     * ignored, so adding the same view twice does nothing. With intoBelow true the new view is
     * raised above its siblings; otherwise the editor areas are raised above it.
     */
    public void addExtraViewToRootView(final View view, boolean hasAnimation, boolean intoBelow) {
        if (mRootView == null || view == null || view.getParent() != null) {
            return;
        }
        mRootView.addView(view);
        if (hasAnimation) {
            EditorAnimationUtils.startAlphaAnimation(view, true,
                    0, ANIMATION_FADE_IN_DURATION, null);
        }

        if (intoBelow) {
            view.bringToFront();
        } else {
            // Each bringToFront puts its view on top, so after these three calls the preview area
            // is topmost, then the title bar, then the tool bar, all above the new view.
            mToolBarContainer.bringToFront();
            mTitleBarContainer.bringToFront();
            mPreviewArea.bringToFront();
        }

        // Raised last so that, for comparable editors, the compare button stays above every other
        // view, including the one just added.
        if (mCompareButton != null && isComparable()) {
            mCompareButton.bringToFront();
        }
    }

    /**
     * Method description：Add the thickness size view to the preview area.
     *
     */
    public void addThickSizeView() {
        // Created and added at most once; later calls do nothing. It relies on mPreviewArea, which
        // createView sets.
        if (mThickSizeView == null) {
            mThickSizeView = new ThickSizeView(mContext);
            // Keeps the system force-dark mode from recoloring this overlay.
            mThickSizeView.setForceDarkAllowed(false);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            mThickSizeView.setLayoutParams(layoutParams);
            mPreviewArea.addView(mThickSizeView);
        }
    }

    /**
     * Needs mListView to be set first; without it no handler is created and every later exposure
     * check is skipped. The handler binds to the looper of the calling thread.
     */
    public void initExposureHandlerAndScrollListener() {
        if (mListView == null) {
            return;
        }
        mExposureHandler = new ExposureHandler();

        mListView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        // Only the idle state schedules a check, so a scroll or fling is counted
                        // once it has stopped.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            scheduleExposureCheck();
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
        // Counts the items already visible before the user scrolls.
        scheduleExposureCheck();
    }

    /**
     * @return layout id of the bottom title bar
     */
    public int getBottomTitleLayoutId() {
        return R.layout.picture3d_editor_sub_bottom_action_bar_layout;
    }

    /**
     * @return string id of the title, 0 for no title
     */
    public int getTitle() {
        return 0;
    }


    /**
     * @return color id of the action bar text, 0 for no color
     */
    public int getActionBarTextColor() {
        return R.color.picture3d_editor_text_selector;
    }

    /**
     * Default portrait margin; subclasses can pick another dimension per UI config, and
     * adaptCompareButton applies it.
     */
    public int getCompareButtonBottomMarginDimenId(AppUiConfig appUiConfig) {
        return R.dimen.picture3d_editor_compare_button_margin_bottom_portrait;
    }

    /**
     * Stores the remembered save choice through the settings ability: the save dialog writes 0 for
     * overwriting the original and 1 for saving as new. Any exception, including a failed cast or
     * a null ability, is caught and only logged, so the choice is then not stored.
     */
    public void setEditorSaveStatus(int value) {
        try {
            GalleryApplication galleryApplication = (GalleryApplication) mContext.getApplicationContext();
            ISettingsAbility ability = galleryApplication.getAppAbility(ISettingsAbility.class);
            ability.setImageEditorSaveStatus(value);
            ability.close();
        } catch (Exception e) {
            GLog.w(TAG, "[setEditorSaveStatus] configAbility is null, return");
        }
    }

    /**
     * Hook that createView calls after all its views are inflated and animated; it is not reached
     * when either container is missing.
     */
    public abstract void onViewCreated();

    /**
     * Portrait height of the tool bar container, compared and applied by the two height methods
     * below.
     */
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_bottom_container_bar_height;
    }

    /**
     * Landscape width that onUiConfigChanged applies to the tool bar container.
     */
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_toolbar_width_landscape_default;
    }

    /**
     * True only in portrait, with a container present, when its current height differs from the
     * dimension resource.
     */
    public boolean toolBarContainerHeightNeedChange(boolean isLandscape) {
        return !isLandscape && mToolBarContainer != null
                && ((RelativeLayout.LayoutParams) mToolBarContainer.getLayoutParams()).height
                != mContext.getResources().getDimensionPixelOffset(getToolBarContainerHeightWidthDimenId());
    }

    /**
     * Landscape, or a missing container, leaves the height unchanged. setLayoutParams is called
     * only when the height really differs, so an unchanged height requests no new layout.
     */
    public void setToolBarContainerHeight(boolean isLandscape) {
        if (isLandscape || mToolBarContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolBarContainer.getLayoutParams();
        if (layoutParams.height != mContext.getResources().getDimensionPixelOffset(getToolBarContainerHeightWidthDimenId())) {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(getToolBarContainerHeightWidthDimenId());
            mToolBarContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inflates the title bar and tool bar into their containers and fades them in together. The
     * containers and compare button are looked up here, so this must run before most other methods
     * of this class.
     */
    public void createView() {
        boolean isEnterAnimationAvailable = false;
        // The longer enter fade applies only to the preview state with its enter animation
        // enabled.
        if (mEditorState != null && mEditorState instanceof EditorPreviewState && mEditorState.isEnterAnimationEnable()) {
            isEnterAnimationAvailable = true;
        }
        // These states, and editing that started from the camera, show the views at once without
        // fading.
        boolean isSkipFadeIn = mEditorState instanceof EditorSuperTextState
                || mEditorState instanceof EditorPortraitBlurState
                || mIsFromCameraForEdit;
        int duration;
        int delay = 0;
        Interpolator interpolator = null;
        // Example: a preview state with the enter animation enabled gets duration 217, delay 133
        // and the photo interpolator; another state gets the default 300; a super-text state
        // opened from anywhere gets 0.
        if (isEnterAnimationAvailable) {
            duration = 217;
            delay = 133;
            interpolator = AnimationHelper.PHOTO_ALPHA_INTERPOLATOR;
        } else if (!isSkipFadeIn) {
            duration = ANIMATION_FADE_IN_DURATION;
        } else {
            duration = 0;
        }

        mToolBarContainer = mRootView.findViewById(R.id.toolbar_container);
        mTitleBarContainer = mRootView.findViewById(R.id.title_bar_container);
        mPreviewArea = mRootView.findViewById(R.id.default_preview_area);
        // Both containers are required; the preview area is not checked here.
        if (mToolBarContainer == null || mTitleBarContainer == null) {
            GLog.e(TAG, "createView, container is null");
            return;
        }

        List<Animator> animators = new ArrayList<>();
        int titleLayoutId = getBottomTitleLayoutId();
        // A layout id of 0 means no title bar, and the title container's visibility is then left
        // unchanged.
        if (titleLayoutId != 0) {
            mTitleBarContainer.setVisibility(View.VISIBLE);
            // Because attach is false, the tool bar container only supplies layout params during
            // inflation; the view is added to the title bar container below.
            mTitleBarView = (EditorBottomActionBar) mLayoutInflater.inflate(getBottomTitleLayoutId(), mToolBarContainer, false);
            animators.add(EditorAnimationUtils.createAlphaAnimator(mTitleBarView, true,
                    duration, interpolator, delay));
            if (getTitle() != 0) {
                mTitleBarView.setTitle(mResources.getString(getTitle()));
            }
            if (getActionBarTextColor() != 0) {
                mTitleBarView.setActionBarTextColor(mResources.getColorStateList(getActionBarTextColor(), null));
            }
            mTitleBarContainer.addView(mTitleBarView);
        }

        BaseActivity activity = mPictureContext.getActivity();
        // Done before inflating, so a landscape editor with no tool bar layout hides its
        // container.
        updateToolBarVisibility(activity.getCurrentAppUiConfig());

        int toolBarLayoutId = getContentLayoutId(activity.getCurrentAppUiConfig());
        if (toolBarLayoutId != 0) {
            mToolbarView = mLayoutInflater.inflate(toolBarLayoutId, mToolBarContainer, false);
            animators.add(EditorAnimationUtils.createAlphaAnimator(mToolbarView, true,
                    duration, interpolator, delay));
            mToolBarContainer.addView(mToolbarView);
            // The fixed height is applied only in portrait, and only when it differs.
            if (toolBarContainerHeightNeedChange(EditorUIConfig.isEditorLandscape(activity.getCurrentAppUiConfig()))) {
                setToolBarContainerHeight(EditorUIConfig.isEditorLandscape(activity.getCurrentAppUiConfig()));
            }
        }
        if (mTitleBarContainer.getAlpha() <= 1.0f) {
            animators.add(EditorAnimationUtils.createAlphaAnimator(mTitleBarContainer, true,
                    duration, AnimationHelper.ALPHA_EDIT_INTERPOLATOR));
        }

        // the compare button stays hidden until it is requested
        mCompareButton = mRootView.findViewById(R.id.compare_button);
        mCompareButton.setVisible(false);

        // All the alpha animators collected above start as one set, with the subclass start delay
        // added.
        EditorAnimationUtils.startAnimationSet(animators,
                duration, this.getEnterAnimationStartDelay(), null);

        // observe zoom window state changes
        activity.getZoomWindowManager().registerZoomWindowObserver(this);
        // Called last so that subclasses see every inflated view.
        onViewCreated();
    }

    /**
     * Reverses createView: it detaches the inflated views and the thickness overlay, shows the
     * tool bar container again in case landscape had hidden it, marks the controller destroyed and
     * unregisters the zoom-window observer.
     */
    public void destroyView() {
        removeViewFromContainer(mTitleBarView);
        removeViewFromContainer(mToolbarView);
        removeViewFromContainer(mThickSizeView);

        setViewVisibility(mToolBarContainer, View.VISIBLE);

        destroyed = true;
        mPictureContext.getActivity().getZoomWindowManager().unregisterZoomWindowObserver(this);
    }

    public AppUiConfig getAppUiConfig() {
        return mEditorState.getAppUiConfig();
    }

    /**
     * For the editor UI scheme, the root is the tool bar container rather than mRootView, so it
     * stays null until createView has found it.
     */
    @Override
    @NonNull
    public ViewGroup getRootView() {
        return mToolBarContainer;
    }

    /**
     * Add post processing operations after layout completion.
     */
    public void dealOnPostLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * Extra delay added to the enter animation set; subclasses override the default of 0.
     */
    public int getEnterAnimationStartDelay() {
        return 0;
    }

    /**
     * Subclasses that return false keep the compare button untouched by adaptCompareButton,
     * addExtraViewToRootView, resume and showCompareButton.
     */
    public boolean isComparable() {
        return true;
    }

    /**
     * Does nothing while there is no root view, so the runnable is dropped.
     */
    public void post(Runnable runnable) {
        if (mRootView != null) {
            mRootView.post(runnable);
        }
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void start() {

    }

    public void stop() {

    }

    /**
     * Restores what pause hid: the title bar becomes visible, the tool bar takes its saved
     * visibility, the compare button reappears if it was requested and is not already showing, and
     * the saved clickability is applied again.
     */
    public void resume(boolean hasAnimation) {
        if (firstResume) {
            // only record the toolbar visibility on the first resume
            if (mToolbarView != null) {
                savedToolbarVisibility = mToolbarView.getVisibility();
            }
            firstResume = false;
        }

        setViewVisibility(mTitleBarView, View.VISIBLE);
        setViewVisibility(mToolbarView, savedToolbarVisibility);

        if (mCompareButton != null && isComparable() && compareButtonVisible && !mCompareButton.isCompareButtonShowing()) {
            mCompareButton.setVisible(compareButtonVisible);
        }

        setToolBarClickable(toolBarClickable);
    }

    /**
     * Saves the tool bar visibility before hiding it. When hasAnimation is true the views are left
     * as they are, so a fade such as startPauseAnim can hide them instead.
     */
    public void pause(boolean hasAnimation) {
        if (mToolbarView != null) {
            savedToolbarVisibility = mToolbarView.getVisibility();
        }

        if (!hasAnimation) {
            setViewVisibility(mTitleBarView, View.GONE);
            setViewVisibility(mToolbarView, View.GONE);
        }
    }

    public void cancel() {

    }

    /**
     * Undo and redo only forward to the operation listener; with no listener set they do nothing.
     */
    public void undo() {
        if (mOperationListener != null) {
            mOperationListener.onUndo();
        }
    }

    public void redo() {
        if (mOperationListener != null) {
            mOperationListener.onRedo();
        }
    }

    public void restore() {

    }

    public boolean isBusying() {
        return false;
    }

    public void showDialog(int id) {

    }

    public void hideDialog(int id) {

    }

    public void onJobProcessCancel() {
    }

    public void onJobProcessDone(boolean success) {
    }

    public void onPostRender() {
    }

    public void onEliminateTipsClick() {
    }

    @Override
    public void onFloatingWindowStateChanged(boolean entered) {
    }

    public void setOnOperationListener(OnOperationListener listener) {
        mOperationListener = listener;
    }

    public void setOnStateIconClickListener(OnEditorStateIconClickListener stateBarClickCallback) {

    }

    public void setActionItemClickListener(EditorBottomActionBar.OnActionItemClickListener callback) {
        if (mTitleBarView != null) {
            mTitleBarView.setOnActionItemClickListener(callback);
        }
    }

    public void setOnCompareBtnTouchListener(EditorCompareButton.OnCompareButtonTouchEventListener touchEventListener) {
        if (mCompareButton != null) {
            mCompareButton.setCompareButtonTouchEventListener(touchEventListener);
        }
    }

    public void setItemTouchListener(EditorBottomActionBar.OnItemTouchListener touchListener) {
        if (mTitleBarView != null) {
            mTitleBarView.setOnItemTouchListener(touchListener);
        }
    }


    public void updateCancelIconButton(boolean isEnabled) {
        if (mTitleBarView != null) {
            mTitleBarView.setCancelTextEnable(isEnabled);
        }
    }

    public void updateDoneIconButton(boolean isEnabled) {
        if (mTitleBarView != null) {
            mTitleBarView.setDoneTextEnable(isEnabled);
        }
    }

    public void updateDoneButton(boolean isEnabled) {
        if (mTitleBarView != null) {
            mTitleBarView.setSaveTextEnable(isEnabled);
        }
    }

    public void updateCancelIconButtonClickable(boolean isClickable) {
        if (mTitleBarView != null) {
            mTitleBarView.setCancelTextClickable(isClickable);
        }
    }

    public void updateDoneIconButtonClickable(boolean isClickable) {
        if (mTitleBarView != null) {
            mTitleBarView.setDoneTextClickable(isClickable);
        }
    }

    /**
     * Passes the undo and redo availability to the title bar so it can update its buttons; with no
     * title bar nothing happens.
     */
    public void changeOperationStack(boolean undoAble, boolean redoAble) {
        if (mTitleBarView != null) {
            mTitleBarView.onStackChanged(undoAble, redoAble);
        }
    }

    public void itemTouch(View view, MotionEvent event) {
    }

    @Override
    public void onItemClick(View view, int position, Object data) {

    }

    @Override
    public void onItemSelected(View view, int position, Object data) {

    }

    @Override
    public void onItemUnselected(View view, int position, Object data) {

    }

    /**
     * Records the orientation and reports whether it differs from the one recorded before.
     * Example: starting from -1, a first call with 1 returns true and a second call with 1 returns
     * false, so each change is reported only once.
     */
    public boolean isEditorOrientationChanged(int orientation) {
        boolean flag = false;
        if (orientation != editorOrientation) {
            flag = true;
        }
        editorOrientation = orientation;
        return flag;
    }

    /**
     * Method description：set tool bar can clickable.
     *
     * @param clickable if true clickable, otherwise not.
     */
    public void setToolBarClickable(boolean clickable) {
        if (mToolBarContainer != null) {
            mToolBarContainer.setMenuClickable(clickable);
            toolBarClickable = clickable;
        }
    }
    public void setOnLongPressListener(OnLongPressListener callback) {
        this.mOnLongPressListener = callback;
    }

    @Override
    public List<Integer> getReconfigureViewIds() {
        return mReconfigureViewIds;
    }

    /**
     * Method description：Schedule delayed exposure detection.
     */
    public void scheduleExposureCheck() {
        if (mExposureHandler == null) {
            return;
        }
        if (mExposureHandler.hasMessages(ExposureHandler.MESSAGE_EXPOSURE_CHECK)) {
            mExposureHandler.removeMessages(ExposureHandler.MESSAGE_EXPOSURE_CHECK);
        }
        mExposureHandler.sendEmptyMessageDelayed(ExposureHandler.MESSAGE_EXPOSURE_CHECK, EXPOSURE_DELAY);
    }

    /**
     * With animation, the view fades out over the fade-in duration and is removed in the end
     * callback, so it stays in the hierarchy until the fade finishes; without animation it is
     * removed at once.
     */
    public void removeExtraViewFromRootView(final View view, boolean hasAnimation) {
        if (mRootView == null || view == null) {
            return;
        }
        if (hasAnimation) {
            EditorAnimationUtils.startAlphaAnimation(view, false, 0, ANIMATION_FADE_IN_DURATION,
                    new EditorAnimationUtils.OnEditorAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            mRootView.removeView(view);
                        }
                    });
        } else {
            mRootView.removeView(view);
        }
    }

    /**
     * Same as the overload above, but the caller sets the fade length.
     */
    public void removeExtraViewFromRootView(final View view, boolean hasAnimation, int duration) {
        if (mRootView == null || view == null) {
            return;
        }

        if (hasAnimation) {
            EditorAnimationUtils.startAlphaAnimation(view, false, 0, duration,
                    new EditorAnimationUtils.OnEditorAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            mRootView.removeView(view);
                        }
                    });
        } else {
            mRootView.removeView(view);
        }
    }

    /**
     * Like the overloads above, but the fade runs between the given start and end alpha values
     * before the view is removed.
     */
    public void removeExtraViewFromRootViewWithAlpha(final View view, float alphaStr, float alphaEnd, boolean hasAnimation, int duration) {
        if (mRootView == null || view == null) {
            return;
        }

        if (hasAnimation) {
            EditorAnimationUtils.startAlphaAnimation(view, alphaStr, alphaEnd, 0, duration,
                    new EditorAnimationUtils.OnEditorAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            mRootView.removeView(view);
                        }
                    });
        } else {
            mRootView.removeView(view);
        }
    }

    /**
     * A ViewGroup has all its children removed first, then the view is detached from its parent; a
     * view with no parent is only logged.
     */
    public void removeViewFromContainer(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            GLog.w(TAG, "removeViewFromContainer error!, view do not attach to the container, view = " + view);
        }
    }

    /**
     * Replays the fade-in of the title bar, tool bar and title container with the timing
     * createView uses, except that there is no skip path: the duration is 300 unless the preview
     * enter animation applies. It needs all three views.
     */
    public void startToolbarAnimation() {
        if (mTitleBarView == null || mToolbarView == null || mTitleBarContainer == null) {
            return;
        }
        int duration = ANIMATION_FADE_IN_DURATION;
        int delay = 0;
        Interpolator interpolator = null;

        boolean isEnterAnimationAvailable = false;
        if (mEditorState != null && mEditorState instanceof EditorPreviewState && mEditorState.isEnterAnimationEnable()) {
            isEnterAnimationAvailable = true;
        }
        if (isEnterAnimationAvailable) {
            duration = 217;
            delay = 133;
            interpolator = AnimationHelper.PHOTO_ALPHA_INTERPOLATOR;
        }
        List<Animator> animators = new ArrayList<>();
        animators.add(EditorAnimationUtils.createAlphaAnimator(mTitleBarView, true,
                duration, interpolator, delay));
        animators.add(EditorAnimationUtils.createAlphaAnimator(mToolbarView, true,
                duration, interpolator, delay));
        if (mTitleBarContainer.getAlpha() <= 1.0f) {
            animators.add(EditorAnimationUtils.createAlphaAnimator(mTitleBarContainer, true,
                    duration, AnimationHelper.ALPHA_EDIT_INTERPOLATOR));
        }

        EditorAnimationUtils.startAnimationSet(animators, duration, this.getEnterAnimationStartDelay(), null);
    }

    public EditorBottomActionBar getBottomActionBar() {
        return mTitleBarView;
    }

    /**
     * The request is stored even when the button is missing or the subclass is not comparable, so
     * resume can apply it later.
     */
    public void showCompareButton(boolean visible) {
        this.compareButtonVisible = visible;
        if (mCompareButton != null && isComparable()) {
            mCompareButton.setVisible(visible);
        }
    }

    /**
     * Shows the bottom save dialog. When the info is null, the default title and message are used
     * and the remember check box is added. A tap anywhere on the check-box row toggles the box.
     */
    public void showSaveDialog(SaveDialogInfo saveDialogInfo, final EditorBaseState.SaveDialogCallback saveDialogCallback) {
        int titleId = R.string.picture3d_editor_save_dialog_title;
        int messageId = R.string.picture3d_editor_save_dialog_msg;
        boolean isNeedCheckBox = true;
        if (saveDialogInfo != null) {
            titleId = saveDialogInfo.getTitleId();
            messageId = saveDialogInfo.getMessageId();
            isNeedCheckBox = saveDialogInfo.isNeedCheckBox();
        }
        View customView = null;
        COUICheckBox checkBox = null;
        if (isNeedCheckBox) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = layoutInflater.inflate(R.layout.editor_save_dialog_check_box_item, null);

            final COUICheckBox itemCheckBox = customView.findViewById(R.id.checkbox);
            customView.setOnClickListener(v -> itemCheckBox.toggle());
            checkBox = itemCheckBox;
        }
        // Kept in a final local so the button lambdas can read it; it is null when no check box
        // was added.
        final COUICheckBox rememberCheckBox = checkBox;
        ConfirmDialog mSaveDialog = (ConfirmDialog) new ConfirmDialog.Builder(mContext,
                com.support.appcompat.R.style.COUIAlertDialog_List_Bottom,
                Integer.valueOf(R.style.SaveDialogColorThemeStyle))
                .setView(customView)
                .setMessage(messageId)
                .setHasMessageMerge(true)
                .setNeutralButton(R.string.picture3d_editor_save_dialog_overwrite_original,
                        (dialog, which) -> {
                            // remember the choice when the check box is ticked
                            if ((rememberCheckBox != null) && rememberCheckBox.isChecked()) {
                                // Overwriting the original stores 0 when remembered, which
                                // showSaveDialogIfNeed later treats as overwriting directly.
                                setEditorSaveStatus(0);
                            }
                            saveDialogCallback.saveAction(true);
                        })
                .setPositiveButton(R.string.picture3d_editor_save_dialog_as_new,
                        (dialog, which) -> {
                            if ((rememberCheckBox != null) && rememberCheckBox.isChecked()) {
                                // Saving as new stores 1 when remembered.
                                setEditorSaveStatus(1);
                            }
                            saveDialogCallback.saveAction(false);
                        })
                .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel,
                        (dialog, which) -> saveDialogCallback.clickAction(which))
                .setTitle(titleId)
                .build();
        mSaveDialog.show();
    }

    /**
     * Chooses between saving without asking and showing the dialog. Example: with an editable page
     * and adapter, no delete-original flag, no sell mode, the live-photo scene disabled and a
     * stored status of 1, it calls saveAction(false) without a dialog.
     */
    public void showSaveDialogIfNeed(SaveDialogInfo saveDialogInfo, EditorBaseState.SaveDialogCallback saveDialogCallback) {
        boolean deleteOriginPicture = false;
        boolean isOLiveBottomSaveDialog = false;
        boolean isSellMode = false;
        // The page and its data adapter are both needed; without them all three flags stay false,
        // so the stored status decides.
        if (mEditorState.getEditablePhotoPage() != null && mEditorState.getEditablePhotoPage().getEditorPhotoDataAdapter() != null) {
            deleteOriginPicture = mEditorState.getEditablePhotoPage().getEditorPhotoDataAdapter().getDeleteOriginPictureAfterEdited();
            boolean isOLiveEnable = mEditorState.getEditablePhotoPage().getSceneSet().isEnable(Scene.OLIVE_IMAGE);
            boolean isOLiveActive = mEditorState.getEditablePhotoPage().getSceneSet().isActive(Scene.OLIVE_IMAGE);
            // The live-photo scene counts when it is enabled but not active; in that case the
            // dialog is shown whatever choice was remembered.
            isOLiveBottomSaveDialog = isOLiveEnable && !isOLiveActive;
            isSellMode = ConfigAbilityWrapper.getBoolean("feature_is_sell_mode");
        }
        GLog.d(TAG, "[clickDone] deleteOriginPicture=" + deleteOriginPicture + ", isShowOLiveSaveDialog: "
                + isOLiveBottomSaveDialog + ", isSellMode=" + isSellMode + ", name=" + mEditorState.getEditorTypeName()
                + ", this=" + this);

        // Deleting the original after editing, or sell mode, always saves as a new picture without
        // asking.
        if (deleteOriginPicture || isSellMode) {
            saveDialogCallback.saveAction(false);
        } else {
            if (isOLiveBottomSaveDialog) {
                showSaveDialog(saveDialogInfo, saveDialogCallback);
            } else {
                // The default of 2 when nothing is stored falls to the dialog; 0 overwrites and 1
                // saves as new.
                int saveStatus = ConfigAbilityWrapper.getInt("image_editor_save_status", 2);
                switch (saveStatus) {
                    case 0:
                        saveDialogCallback.saveAction(true);
                        break;
                    case 1:
                        saveDialogCallback.saveAction(false);
                        break;
                    default:
                        showSaveDialog(saveDialogInfo, saveDialogCallback);
                        break;
                }
            }
        }
    }

    /**
     * When skipAnimation is true, nothing happens here. Otherwise the title container and tool bar
     * fade out over 217 and destroyView then runs, unless the controller was already destroyed.
     */
    public void startPauseAnim(boolean skipAnimation) {
        if (!skipAnimation) {
            List<Animator> animators = new ArrayList<>();
            if (mTitleBarContainer != null) {
                animators.add(EditorAnimationUtils.createAlphaAnimator(mTitleBarContainer, false,
                        217, AnimationHelper.ALPHA_EDIT_INTERPOLATOR));
            }
            if (mToolbarView != null) {
                animators.add(EditorAnimationUtils.createAlphaAnimator(mToolbarView, false,
                        217, AnimationHelper.ALPHA_EDIT_INTERPOLATOR));
            }

            EditorAnimationUtils.startAnimationSet(animators, 217, 0,
                    new EditorAnimationUtils.OnEditorAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (destroyed) {
                                return;
                            }
                            destroyView();
                        }
                    });
        }
    }

    /**
     * A null view is ignored, and visibility is set only when it differs from the current value.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Adapts to a new UI config. The portrait height and landscape width of the tool bar are
     * applied on every call; the rest runs only when the list orientation changed or the config
     * reports a change.
     */
    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int stateFlagBits, @NonNull EditorAppUiConfig editorAppUiConfig) {
        int listOrientation = EditorUIConfig.getListOrientation(editorAppUiConfig.getAppUiConfig());
        boolean isEditorLandscape = EditorUIConfig.isEditorLandscape(editorAppUiConfig.getAppUiConfig());
        setToolBarContainerHeight(isEditorLandscape);
        if (isEditorLandscape && mToolBarContainer != null) {
            ViewGroup.LayoutParams layoutParams = mToolBarContainer.getLayoutParams();
            layoutParams.width = this.mContext.getResources().getDimensionPixelOffset(getToolBarContainerWidthDimenId());
            mToolBarContainer.setLayoutParams(layoutParams);
        }
        // isEditorOrientationChanged is evaluated first, so the new orientation is always recorded
        // even when this returns early.
        if (!isEditorOrientationChanged(listOrientation) && !editorAppUiConfig.getAppUiConfig().isChanged()) {
            return;
        }

        updateToolBarVisibility(editorAppUiConfig.getAppUiConfig());
        if (mListView != null && mToolBarContainer != null) {
            // A tool bar container with no left padding counts as tool bar on the left.
            boolean isEditorToolbarOnLeft = mToolBarContainer.getPaddingLeft() <= 0;
            final int listPadding = activity.getResources().getDimensionPixelOffset(
                    R.dimen.picture3d_list_common_padding_horizontal);
            final int paddingHorizontal = isEditorToolbarOnLeft ? listPadding : 0;

            // When the first item is fully visible, the list is scrolled back to the start so it
            // stays anchored there after the orientation switch.
            if (((LinearLayoutManager) mListView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                mListView.scrollToPosition(0);
            }
            // Example: in portrait with the tool bar on the left, both sides get the common list
            // padding; in landscape, padding is always 0.
            int realPadding = isEditorLandscape ? 0 : paddingHorizontal;
            mListView.setPadding(realPadding, 0, realPadding, 0);
            mListView.setOrientation(listOrientation);
            // A list shown in the center resets its stored padding, and the tool bar fade is
            // replayed.
            if (mListView.isDisplayInCenter()) {
                mListView.resetPrePadding();
                startToolbarAnimation();
            }
        }
        if (mRuleScrollerView != null) {
            mRuleScrollerView.setOrientation(listOrientation);
        }
        if (mToolBarContainer != null) {
            View layoutContainer = mToolBarContainer.findViewById(R.id.toolbar_layout);
            if (layoutContainer instanceof RelativeLayout) {
                // Landscape places the tool bar layout at the right edge, portrait at the bottom.
                int gravity = isEditorLandscape ? Gravity.RIGHT : Gravity.BOTTOM;
                ((RelativeLayout) layoutContainer).setGravity(gravity);
            }
            View seekBarContainer = mToolBarContainer.findViewById(R.id.seekBar_layout);
            if (seekBarContainer instanceof IOrientable) {
                ((IOrientable) seekBarContainer).setOrientation(listOrientation);
            }
        }
        // Runs last so the compare-button margin matches the new config.
        adaptCompareButton(editorAppUiConfig.getAppUiConfig());
    }

    /**
     * Callback for a long press and for its end; this class only stores it.
     */
    public interface OnLongPressListener {
        /**
         * Method description：on long press
         *
         * @param event event
         */
        void onLongPress(MotionEvent event);

        /**
         * Method description：on finish long press
         */
        void onLongPressFinish();
    }

    /**
     * Callback for undo and redo operations.
     */
    public interface OnOperationListener {
        void onUndo();

        void onRedo();
    }

    /**
     * Forwards scroll and scale-rotate gestures to the editor view of the owning state. When the
     * state does not allow them, the gesture is reported as handled and nothing moves.
     */
    public class GestureListener extends SimpleGestureListenerAdapter {

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            // Scrolling is governed by isScrollable, while the three scale-rotate callbacks below
            // check isTouchable.
            if (!mEditorState.isScrollable()) {
                return true;
            }
            return mEditorState.getEditorView().scroll(distanceX, distanceY);
        }

        @Override
        public boolean scaleAndRotate(float focusX, float focusY, float scale, float rotate, ScaleRotateDetector scaleRotateDetector) {
            if (!mEditorState.isTouchable()) {
                return true;
            }
            return mEditorState.getEditorView().scaleAndRotate(focusX, focusY, scale, rotate, scaleRotateDetector);
        }

        @Override
        public boolean scaleAndRotateBegin(float focusX, float focusY, float scale, float rotate) {
            if (!mEditorState.isTouchable()) {
                return true;
            }
            return mEditorState.getEditorView().scaleAndRotateBegin(focusX, focusY, scale, rotate);
        }

        @Override
        public boolean scaleAndRotateEnd(float focusX, float focusY, float scale, float rotate) {
            if (!mEditorState.isTouchable()) {
                return true;
            }
            return mEditorState.getEditorView().scaleRotateEnd(focusX, focusY, scale, rotate);
        }
    }

    /**
     * Method description：Handler that triggers exposure counting of the list.
     *
     */
    public class ExposureHandler extends Handler {
        /**
         * Message id used to find and cancel a pending check before a new one is posted.
         */
        private static final int MESSAGE_EXPOSURE_CHECK = 11;

        public ExposureHandler() {
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case MESSAGE_EXPOSURE_CHECK:
                    // Counting is skipped while no exposure counter has been set.
                    if (mViewExposureCount != null) {
                        mViewExposureCount.exposure(mListView);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
