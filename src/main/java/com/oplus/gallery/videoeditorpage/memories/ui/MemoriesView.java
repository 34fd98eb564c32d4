/*
 * A RelativeLayout for the memories editor screen that moves between two layout states, NORMAL and
 * EDIT. onFinishInflate caches its child views and dimension resources. changeState then either
 * animates six value animators together or applies the end values at once. Layout follows a
 * progress p from 0 (normal) to 1 (edit): updateVideoViewPosition and updateTimeSeekBar scale
 * paddings and margins by p, while the action bar and bottom area run the opposite way. Outside
 * animation those two methods ignore the progress passed in and take p from mState, so mState must
 * be set before they run.
 */
package com.oplus.gallery.videoeditorpage.memories.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oplus.aiunit.vision.ActionBarAnimatorListener;
import com.oplus.aiunit.vision.BottomAreaFadeListener;
import com.oplus.aiunit.vision.EditorBarAnimatorListener;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.MemoriesFadeListener;
import com.oplus.aiunit.vision.MemoriesViewAnimatorListener;
import com.oplus.aiunit.vision.MemoriesVideoViewAnimatorListener;
import com.oplus.aiunit.vision.TimeSeekBarAnimatorListener;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig;

public class MemoriesView extends RelativeLayout {

    public BaseActivity mActivity;

    public ViewGroup mGalleryVideoView;
    public FrameLayout mTimeSeekBar;
    public View mTimeSeekBarContent;
    public ControlBarView mControlBar;
    public LinearLayout mActionBar;
    public View mBottomAreaView;

    /**
     * These pixel sizes are loaded from dimension resources in onFinishInflate, except
     * mNaviBarHeight, which dispatchNaviHeightChanged sets.
     */
    public int mActionBarPaddingStart = 0;
    public int mActionBarWithStatusBarHeight = 0;
    public int mTimeSeekBarLayoutHeight = 0;
    public int mPreviewSafeAreaSize = 0;
    public int mPreviewSafeAreaSizeLandscape = 0;
    public int mToolbarHeight = 0;
    public int mToolbarWidthLandscape = 0;
    public int mTitleBarHeight = 0;
    public int mBottomContainerBarHeight = 0;
    public int mNaviBarHeight = 0;
    /**
     * Makes the first dispatchNaviHeightChanged call apply even when the height equals the initial
     * 0.
     */
    public boolean mForceNaviUpdate = true;

    /**
     * Three of these interpolators use the same control points; only interpolatorEaseInOut
     * differs.
     */
    public static final Interpolator interpolatorStandard = new PathInterpolator(0.17F, 0.17F, 0.1F, 1.0F);
    public static final PathInterpolator interpolatorOut = new PathInterpolator(0.17F, 0.17F, 0.1F, 1.0F);
    public static final PathInterpolator interpolatorEmphasis = new PathInterpolator(0.17F, 0.17F, 0.1F, 1.0F);
    public static final PathInterpolator interpolatorEaseInOut = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    private static final String TAG = "MemoriesView";
    /**
     * The target state; changeState updates it before animating, so it already holds the end state
     * while an animation runs.
     */
    public State mState = State.NORMAL;

    public enum State {
        NORMAL, EDIT
    }

    /**
     * The last set built by changeState. It stays non-null after a non-animated change, as a set
     * that was never started, so isSwitchingState returns false then.
     */
    public AnimatorSet mStateAnimator;
    public View mTitleBarContainer;
    public View mToolbarContainer;

    public MemoriesView(Context context) {
        this(context, null);
    }

    public MemoriesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The context is cast to BaseActivity, so the view must be created with a BaseActivity context
     * or the cast throws ClassCastException.
     */
    public MemoriesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mActivity = (BaseActivity) context;
    }

    /**
     * Pads the action bar on both sides by the horizontal navigation bar height plus the start
     * padding. Its height is the base height in the video editor, or the base height plus the
     * status bar height otherwise. Each property is written only when it differs, which avoids
     * needless layout passes.
     */
    public void updateActionBarView(boolean isVideoEditor) {
        int actionBarHorizontalPadding = mActivity.horizontalNaviBarHeight(true) + mActionBarPaddingStart;
        if (mActionBar.getPaddingStart() != actionBarHorizontalPadding || mActionBar.getPaddingEnd() != actionBarHorizontalPadding) {
            mActionBar.setPadding(actionBarHorizontalPadding, 0, actionBarHorizontalPadding, 0);
        }
        int height = isVideoEditor ?
                mActionBarWithStatusBarHeight : mActionBarWithStatusBarHeight + mActivity.statusBarHeight(true);
        if (mActionBar.getLayoutParams().height != height) {
            mActionBar.getLayoutParams().height = height;
            mActionBar.requestLayout();
        }
    }

    /**
     * The control bar is null-checked here, but the seek bar update that follows uses
     * mTimeSeekBarContent directly, so onFinishInflate must have run first.
     */
    public void updateAppUiConfig(AppUiResponder.AppUiConfig appUiConfig) {
        if (mControlBar != null) {
            mControlBar.updateAppUiConfig(appUiConfig);
        }
        updateTimeSeekBarPaddingWhenAppUiConfigChanged();
    }

    public void updateTimeSeekBarPaddingWhenAppUiConfigChanged() {
        // Converts the current window width to dp for VideoEditorUIConfig, then converts the
        // returned seek bar width back to pixels and subtracts the horizontal navigation bar
        // height.
        int windowWidth = ScreenUtils.pixelToDp(mActivity.getCurrentAppUiConfig().getWindowWidth().getCurrent());
        int timeSeekBarWidth = ScreenUtils.dpToPixel(VideoEditorUIConfig.getTimeSeekBarWidth(windowWidth));
        mTimeSeekBarContent.getLayoutParams().width = timeSeekBarWidth - mActivity.horizontalNaviBarHeight(false);
        mTimeSeekBarContent.requestLayout();
    }

    public final void updateTimeSeekBar(boolean animation, float progress) {
        if (mTimeSeekBar == null) {
            GLog.e(TAG, LogMessageBuilder.builder("updateTimeSeekBar, mTimeSeekBar = ").append(mTimeSeekBar).toString());
            return;
        }
        ViewGroup.LayoutParams layoutParams = mTimeSeekBar.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            GLog.e(TAG, "updateTimeSeekBar, layoutParams class error " + layoutParams);
            return;
        }
        // With animation the caller's progress is used; without it p is 0 in NORMAL and 1 in EDIT,
        // whatever the argument says.
        float p = animation ? progress : isNormalState() ? 0.0f : 1.0f;
        // In portrait the bar is lifted above the title bar and toolbar; in landscape only above
        // the title bar, and the landscape toolbar width is added to the right padding instead.
        int porTimeSeekToBottomHeight = mTitleBarHeight + mToolbarHeight;
        int landTimeSeekToBottomHeight = mTitleBarHeight;
        AppUiResponder.AppUiConfig currentUiConfig = mActivity.getCurrentAppUiConfig();
        int defSafeWidth = VideoEditorUIConfig.getDefSafeWidth(currentUiConfig);
        int paddingRight = defSafeWidth + mActivity.rightNaviBarHeight(false);
        int paddingLeft = defSafeWidth + mActivity.leftNaviBarHeight(false);
        int timeSeekToBottomHeight = porTimeSeekToBottomHeight;
        if (EditorUIConfig.isEditorLandscape(currentUiConfig)) {
            timeSeekToBottomHeight = landTimeSeekToBottomHeight;
            paddingRight += mToolbarWidthLandscape;
        }
        // -1 is MATCH_PARENT. Results are truncated to int: for p = 0.5 with a 100 px title bar
        // and a 200 px toolbar in portrait, the bottom margin is 150.
        layoutParams.width = -1;
        ((FrameLayout.LayoutParams) layoutParams).bottomMargin = (int) (p * timeSeekToBottomHeight);
        mTimeSeekBar.setPadding((int) (p * paddingLeft), 0, (int) (p * paddingRight), 0);
        mTimeSeekBar.requestLayout();
    }

    public final void updateVideoViewPosition(boolean animation, float progress) {
        if (mGalleryVideoView == null) {
            GLog.e(TAG, "updateVideoViewPosition, mGalleryVideoView is null.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mGalleryVideoView.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            GLog.e(TAG, "updateVideoViewPosition, layoutParams class error " + layoutParams);
            return;
        }
        // Same rule as in updateTimeSeekBar: the stored state decides p unless an animation
        // supplies it.
        float p = animation ? progress : isNormalState() ? 0.0f : 1.0f;
        boolean isLand = EditorUIConfig.isEditorLandscape(mActivity.getCurrentAppUiConfig());
        int paddingLeft = VideoEditorUIConfig.getLeftSafeWidth();
        int paddingRight = VideoEditorUIConfig.getRightSafeWidth();
        int paddingTop = mPreviewSafeAreaSize;
        // Portrait reserves the navigation bar plus the bottom container height at the bottom.
        // Landscape uses the title bar height there, takes the landscape safe area for the top,
        // and adds the toolbar width on the right.
        int paddingBottom = mNaviBarHeight + mBottomContainerBarHeight;
        if (isLand) {
            paddingRight += mToolbarWidthLandscape;
            paddingTop = mPreviewSafeAreaSizeLandscape;
            paddingBottom = mNaviBarHeight + mTitleBarHeight;
        }
        // Treats progress at or below 1e-6, including negative values, as exactly zero.
        if (p <= 1e-6) {
            p = 0.0f;
        }
        int paddingLeftFinal = (int) (paddingLeft * p);
        int paddingTopFinal = (int) (paddingTop * p);
        int paddingRightFinal = (int) (paddingRight * p);
        int paddingBottomFinal = (int) (paddingBottom * p);
        // Padding is set only when one of the four sides changes; for p = 0.5 and a 300 px top
        // safe area, the top padding becomes 150.
        boolean isPaddingDiff = mGalleryVideoView.getPaddingLeft() != paddingLeftFinal
                || mGalleryVideoView.getPaddingTop() != paddingTopFinal
                || mGalleryVideoView.getPaddingRight() != paddingRightFinal
                || mGalleryVideoView.getPaddingBottom() != paddingBottomFinal;
        if (isPaddingDiff) {
            mGalleryVideoView.setPadding(paddingLeftFinal, paddingTopFinal, paddingRightFinal, paddingBottomFinal);
        }
    }

    public boolean isNormalState() {
        return mState == State.NORMAL;
    }

    /**
     * Does nothing when the view is already in the requested state. Otherwise mState changes
     * first, any earlier animator set is cancelled and dropped, and a new set is built; startDelay
     * applies only in the animated branch.
     */
    public void changeState(State state, boolean animation, int startDelay) {
        GLog.d(TAG, LogMessageBuilder.builder("changeState -- mState = ").append(mState)
                .append(", state = ").append(state).toString());
        if (mState == state) {
            return;
        }
        mState = state;

        if (mStateAnimator != null) {
            GLog.w(TAG, LogMessageBuilder.builder("changeState --- isAnimating = ")
                    .append(mStateAnimator.isRunning()).toString());
            mStateAnimator.cancel();
            mStateAnimator = null;
        }
        mStateAnimator = new AnimatorSet();
        boolean isEditState = state == State.EDIT;
        if (animation) {
            // The video view, time seek bar, title bar container and toolbar container run from 0
            // to 1 when entering EDIT and back when leaving it. The action bar and bottom area run
            // the other way, 1 to 0 when entering EDIT. Each update listener gets this view and
            // its own int code.
            final ValueAnimator mGalleryVideoViewAnimate = ValueAnimator.ofFloat(isEditState ? 0.0f : 1.0f,
                    isEditState ? 1.0f : 0.0f);
            mGalleryVideoViewAnimate.setDuration(420L);
            mGalleryVideoViewAnimate.setInterpolator(interpolatorEmphasis);
            mGalleryVideoViewAnimate.addListener(new MemoriesVideoViewAnimatorListener(this, isEditState));
            mGalleryVideoViewAnimate.addUpdateListener(new MemoriesViewAnimatorListener(this, 2));

            final ValueAnimator timeSeekBarAnimate = ValueAnimator.ofFloat(isEditState ? 0.0f : 1.0f,
                    isEditState ? 1.0f : 0.0f);
            timeSeekBarAnimate.setDuration(420L);
            timeSeekBarAnimate.setInterpolator(interpolatorStandard);
            // When entering EDIT the seek bar starts 10 ms after the video view; when leaving,
            // both start together.
            timeSeekBarAnimate.setStartDelay(isEditState ? 10L : 0L);
            timeSeekBarAnimate.addListener(new TimeSeekBarAnimatorListener(this, isEditState));
            timeSeekBarAnimate.addUpdateListener(new MemoriesViewAnimatorListener(this, 1));

            final ValueAnimator actionBarAnimate = ValueAnimator.ofFloat(isEditState ? 1.0f : 0.0f,
                    isEditState ? 0.0f : 1.0f);
            actionBarAnimate.setDuration(150L);
            actionBarAnimate.setInterpolator(interpolatorEaseInOut);
            actionBarAnimate.addListener(new ActionBarAnimatorListener(this, isEditState));
            actionBarAnimate.addUpdateListener(new MemoriesViewAnimatorListener(this, 3));

            // The container views are looked up again before each animated change, which refreshes
            // the references onFinishInflate stored.
            mTitleBarContainer = findViewById(R.id.title_bar_container);
            final ValueAnimator titleBarContainerAnimate = ValueAnimator.ofFloat(isEditState ? 0.0f : 1.0f,
                    isEditState ? 1.0f : 0.0f);
            // The title bar and toolbar containers take 300 ms when entering EDIT and 150 ms when
            // leaving it.
            titleBarContainerAnimate.setDuration(isEditState ? 300L : 150L);
            titleBarContainerAnimate.setInterpolator(interpolatorOut);
            titleBarContainerAnimate.addListener(new EditorBarAnimatorListener(this, isEditState));
            titleBarContainerAnimate.addUpdateListener(new MemoriesViewAnimatorListener(this, 5));


            mToolbarContainer = findViewById(R.id.toolbar_container);
            final ValueAnimator toolbarContainerAnimate = ValueAnimator.ofFloat(isEditState ? 0.0f : 1.0f,
                    isEditState ? 1.0f : 0.0f);
            toolbarContainerAnimate.setDuration(isEditState ? 300L : 150L);
            toolbarContainerAnimate.setInterpolator(interpolatorOut);
            toolbarContainerAnimate.addListener(new MemoriesFadeListener(this, isEditState));
            toolbarContainerAnimate.addUpdateListener(new MemoriesViewAnimatorListener(this, 0));

            final ValueAnimator bottomAreaViewAnimate = ValueAnimator.ofFloat(isEditState ? 1.0f : 0.0f,
                    isEditState ? 0.0f : 1.0f);
            bottomAreaViewAnimate.setDuration(150L);
            bottomAreaViewAnimate.setInterpolator(interpolatorEaseInOut);
            bottomAreaViewAnimate.addListener(new BottomAreaFadeListener(this, isEditState));
            bottomAreaViewAnimate.addUpdateListener(new MemoriesViewAnimatorListener(this, 4));

            // All six animators run under one set, so cancelling mStateAnimator stops them
            // together.
            mStateAnimator.playTogether(mGalleryVideoViewAnimate, timeSeekBarAnimate, actionBarAnimate, titleBarContainerAnimate,
                    toolbarContainerAnimate, bottomAreaViewAnimate);
            mStateAnimator.setStartDelay(startDelay);
            mStateAnimator.start();

        } else {
            // Without animation the end values apply at once: the action bar alpha is 0 in EDIT
            // and 1 in NORMAL, while the containers take the progress value as their alpha.
            float alpha = isEditState ? 0.0f : 1.0f;
            if(mActionBar != null) {
                mActionBar.setAlpha(alpha);
            }
            float progress = isEditState ? 1.0f : 0.0f;
            // These calls ignore the progress argument because animation is false, and read the
            // mState set above instead.
            updateVideoViewPosition(false, progress);
            updateTimeSeekBar(false, progress);
            if(mTitleBarContainer != null) {
                mTitleBarContainer.setAlpha(progress);
            }
            if(mToolbarContainer != null) {
                mToolbarContainer.setAlpha(progress);
            }

            // The control bar's preview state is hidden only when returning to NORMAL; here the
            // bar is looked up by id instead of through mControlBar.
            if (!isEditState) {
                ControlBarView controlBarView = (ControlBarView) findViewById(R.id.control_bar);
                controlBarView.hidePreviewState();
            }
        }
    }

    public boolean isSwitchingState() {
        return mStateAnimator != null && mStateAnimator.isRunning();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain every id used here; mControlBar is used without a null
        // check, so the control bar must be present.
        mGalleryVideoView = (ViewGroup) findViewById(R.id.engine_view);
        mTimeSeekBar = (FrameLayout) findViewById(R.id.time_seek_bar);
        mTimeSeekBarContent = findViewById(R.id.time_seek_bar_content);
        mActionBar = (LinearLayout) findViewById(R.id.action_bar);
        mBottomAreaView = findViewById(R.id.bottom_area_view);
        mTitleBarContainer = findViewById(R.id.title_bar_container);
        mToolbarContainer = findViewById(R.id.toolbar_container);
        mControlBar = (ControlBarView) findViewById(R.id.control_bar);
        // Gives the control bar the video view and the seek bar once both have been found.
        mControlBar.setEditorVideoView(mGalleryVideoView);
        mControlBar.setTimeSeekBar(mTimeSeekBar);
        mActionBarPaddingStart = getResources().getDimensionPixelSize(R.dimen.memories_editor_action_bar_padding_start);
        mActionBarWithStatusBarHeight = getResources().getDimensionPixelSize(R.dimen.memories_editor_action_bar_with_status_bar_height);
        mTimeSeekBarLayoutHeight = getResources().getDimensionPixelSize(R.dimen.memories_editor_time_seek_bar_layout_height);
        mToolbarHeight = getResources().getDimensionPixelSize(R.dimen.memories_editor_toolbar_height);
        mToolbarWidthLandscape = getResources().getDimensionPixelSize(R.dimen.video_editor_toolbar_width_landscape);
        mTitleBarHeight = getResources().getDimensionPixelSize(R.dimen.video_editor_titlebar_height);
        mPreviewSafeAreaSizeLandscape = getResources().getDimensionPixelSize(R.dimen.video_editor_preview_safe_area_size_landscape);
        mPreviewSafeAreaSize = getResources().getDimensionPixelSize(R.dimen.video_editor_preview_safe_area_size);
        mBottomContainerBarHeight = getResources().getDimensionPixelSize(R.dimen.video_editor_bottom_container_bar_height);
    }


    public void dispatchNaviHeightChanged(int navBarHeight) {
        // Runs when the height changes, or on the first call because mForceNaviUpdate starts true.
        // The control bar gets the height as its bottom padding. The bottom area becomes the seek
        // bar layout height plus the navigation height, for example 120 + 48 = 168 px, and the
        // video view padding is recomputed.
        if (mNaviBarHeight != navBarHeight || mForceNaviUpdate) {
            mForceNaviUpdate = false;
            mNaviBarHeight = navBarHeight;
            if (mControlBar.getPaddingBottom() != mNaviBarHeight) {
                mControlBar.setPadding(0, 0, 0, mNaviBarHeight);
            }

            int bottomAreaViewHeight = mTimeSeekBarLayoutHeight + mNaviBarHeight;
            if (mBottomAreaView.getLayoutParams().height != bottomAreaViewHeight) {
                mBottomAreaView.getLayoutParams().height = bottomAreaViewHeight;
            }
            // Passing animation as false means the padding follows the current mState, not the 0
            // progress given.
            updateVideoViewPosition(false, 0.0f);
        }
    }
}
