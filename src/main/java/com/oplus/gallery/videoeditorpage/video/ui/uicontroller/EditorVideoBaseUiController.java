/*
 * Base controller for the video editor screens that lays out the preview area, the toolbar
 * container and the menu list for portrait or landscape windows. Pixel sizes are read once from
 * resources in the constructor and reused by the margin and scaling math. On each UI config change
 * it adapts the safe-area edge views first, then toolbar gravity and rotation, then toolbar scale,
 * and finally the preview margins, which depend on the edge widths set earlier. A nested handler
 * debounces a menu exposure call to the view model, and onDestroy drops cached views so posted
 * work that runs late returns early.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseEditorViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class EditorVideoBaseUiController extends EditorBaseUIController {
    public static final float NO_SCALE = 1.0f;
    public static final int LAYOUT_LANDSCAPE = R.layout.videoeditor_frame_layout_landscape;
    public static final int LAYOUT_PORTRAIT = R.layout.videoeditor_frame_layout;
    /**
     * Edge views are looked up lazily in adaptSafeArea; until both are found, checkSafeArea does
     * nothing and computeAdaptedSizes counts their widths as 0.
     */
    public View mLeftEdgeView = null;
    public View mRightEdgeView = null;
    public RelativeLayout mPreviewArea;
    public RelativeLayout menuLayout;
    public EditorLinearListView mMenuListView;
    public BaseEditorViewModel viewModel;
    public int mTitleBarHeight = 0;
    public int mPreviewAreaMarginTop = 0;
    public int mPreviewAreaMarginTopLandscape = 0;
    public int mToolBarMenuHeight = 0;
    public int mToolBarMenuHeightLandscape = 0;
    public int mMenuBarWidthLandscape = 0;
    /**
     * Handler bound to the looper of the thread that builds the controller; it only reacts to
     * message 11.
     */
    public AnimationState animationState;
    public int mToolBarTimerHeight = 0;
    public int mToolBarTimerMarginTop = 0;
    /**
     * Starts empty and is replaced in the constructor with the five container ids returned by
     * getReconfigureViewIds.
     */
    public List<Integer> reconfigureViewIds = CollectionsKt.emptyList();
    public final ShowAnimationEndListener showAnimationEndListener;

    public EditorVideoBaseUiController(Context context, ViewGroup rootView, EditorBaseState state) {
        // Both shorter constructors pass type 1 to the full constructor; only this one leaves the
        // show-animation listener null.
        this(context, rootView, state, 1, null);
    }

    public EditorVideoBaseUiController(Context context, ViewGroup rootView, EditorBaseState state,
                                       ShowAnimationEndListener showAnimationEndListener) {
        this(context, rootView, state, 1, showAnimationEndListener);
    }

    public EditorVideoBaseUiController(Context context, ViewGroup rootView, EditorBaseState state, int type,
                                       ShowAnimationEndListener showAnimationEndListener) {
        super(context, rootView, state, type);
        final Resources resources = context.getResources();
        mTitleBarHeight = resources.getDimensionPixelSize(R.dimen.video_editor_titlebar_height);
        mPreviewAreaMarginTop = resources.getDimensionPixelSize(R.dimen.video_editor_preview_safe_area_size);
        mPreviewAreaMarginTopLandscape = resources
                .getDimensionPixelSize(R.dimen.video_editor_preview_safe_area_size_landscape);
        mToolBarMenuHeight = resources.getDimensionPixelSize(R.dimen.video_editor_toolbar_height);
        mToolBarMenuHeightLandscape = resources.getDimensionPixelSize(R.dimen.video_editor_toolbar_height_landscape);
        mMenuBarWidthLandscape = resources.getDimensionPixelSize(R.dimen.video_editor_toolbar_width_landscape);
        mToolBarTimerHeight = resources.getDimensionPixelSize(R.dimen.video_editor_toolbar_common_height);
        mToolBarTimerMarginTop = resources
                .getDimensionPixelSize(R.dimen.video_editor_toolbar_common_area_margin_top);
        animationState = new AnimationState();
        this.showAnimationEndListener = showAnimationEndListener;
        // Fixed order of container ids handed back by getReconfigureViewIds.
        reconfigureViewIds = CollectionsKt.listOf(
                R.id.preview_area,
                R.id.start_safe_area,
                R.id.title_bar_container,
                R.id.toolbar_container,
                R.id.toolbar_common_container
        );
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return 0;
    }

    public void updateContainerBackgroundColor(int backgroundStyle) {

    }

    @Override
    public int getMenuLayoutId() {
        return 0;
    }

    /**
     * 调整预览区域位置
     */
    public void adaptPreviewArea(int layoutType, @NonNull final View view, @NonNull final AppUiConfig appUiConfig,
                                 @NonNull final BaseActivity activity) {
        // Defaults needComputed to true, so the editor's landscape rule and the wide right margin
        // for the side menu are used.
        adaptPreviewArea(layoutType, view, appUiConfig, activity, true);
    }

    /**
     * 根据视窗大小调整预览区域的位置
     *
     * @param layoutType   当前页面的布局类型
     * @param rootView     需要调整位置的根布局
     * @param appUiConfig  视窗配置信息
     * @param activity     activity
     * @param needComputed 是否按编辑页的横屏规则计算边距
     */
    public void adaptPreviewArea(int layoutType, @NonNull final View rootView, @NonNull final AppUiConfig appUiConfig,
                                 @NonNull final BaseActivity activity, boolean needComputed) {
        // The preview view is cached after the first lookup, so later calls ignore a different
        // rootView.
        if (mPreviewArea == null) {
            mPreviewArea = rootView.findViewById(R.id.preview_area);
        }
        // Posting defers the margin math until after the current layout pass, when the edge views
        // already carry their adapted widths.
        mPreviewArea.post(() -> {
            // onDestroy may clear the field before this runnable runs; the check keeps a destroyed
            // controller from touching the view.
            if (mPreviewArea == null) {
                return;
            }
            checkSafeArea(activity, appUiConfig);
            List<Integer> margins = computeAdaptedSizes(appUiConfig, needComputed);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPreviewArea.getLayoutParams();
            // The list from computeAdaptedSizes is ordered left, top, right, bottom.
            params.setMargins(margins.get(0), margins.get(1), margins.get(2), margins.get(3));
            mPreviewArea.setLayoutParams(params);
        });
    }

    /**
     * 根据视窗大小调整工具栏容器的位置
     *
     * @param appUiConfig 视窗配置信息
     * @param layoutType  当前页面的布局类型
     * @param rootView    根布局
     * @param activity    activity
     */
    public void adaptToolBarContainer(int layoutType, @NonNull final View rootView,
                                      @NonNull final AppUiConfig appUiConfig,
                                      @NonNull final BaseActivity activity) {
        final boolean isLandscape = isLandscapeLayout(appUiConfig);
        // Requires the toolbar container to be a RelativeLayout; the cast fails otherwise.
        final RelativeLayout container = (RelativeLayout) mToolBarMenuContainer;
        container.setGravity(isLandscape ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) :
                (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        final Resources resources = activity.getResources();
        final int padding = resources
                .getDimensionPixelOffset(R.dimen.video_editor_toolbar_container_padding_end_landscape);
        // The same padding dimension goes on the right edge in landscape and on the bottom edge in
        // portrait.
        container.setPadding(0, 0, isLandscape ? padding : 0, isLandscape ? 0 : padding);
        if (menuLayout == null) {
            menuLayout = mContainer.findViewById(R.id.menu_layout);
        }
        // Without both the menu layout and the list view there is nothing to rotate, so the method
        // stops after gravity and padding.
        if (menuLayout == null || mMenuListView == null) {
            return;
        }
        // Posted so getX, getY and the measured size reflect the current layout before the pivot
        // is computed.
        menuLayout.post(() -> {
            if (menuLayout == null) {
                return;
            }
            if (isLandscape) {
                // Pivot is the center of menuLayout in its parent's coordinates; for example
                // x=100, width=400 gives a pivot x of 300.
                float[] center = new float[]{menuLayout.getX() + menuLayout.getMeasuredWidth() / 2f,
                        menuLayout.getY() + menuLayout.getMeasuredHeight() / 2f};
                mMenuListView.setPiovtXY(center[0], center[1]);
                mMenuListView.setRotation(90);
            } else {
                mMenuListView.setPiovtXY(0, 0);
                mMenuListView.setRotation(0);
            }
        });
    }

    public final void adaptSafeArea(BaseActivity activity, AppUiConfig appUiConfig) {
        // adaptSafeArea fills in missing edge views before delegating, unlike checkSafeArea, which
        // requires both to exist already.
        if (mLeftEdgeView == null) {
            mLeftEdgeView = mContainer.findViewById(R.id.start_safe_area);
        }
        if (mRightEdgeView == null) {
            mRightEdgeView = mContainer.findViewById(R.id.end_safe_area);
        }
        VideoEditorUIConfig.adaptSafeAreaInVideo(activity, mLeftEdgeView, mRightEdgeView, appUiConfig);
    }

    public void checkSafeArea(BaseActivity activity, @NonNull final AppUiConfig appUiConfig) {
        if (mRightEdgeView != null && mLeftEdgeView != null) {
            adaptSafeArea(activity, appUiConfig);
        }
    }

    public void setViewModel(BaseEditorViewModel viewModel) {
        this.viewModel = viewModel;
        if (animationState != null) {
            // Removing a pending message before re-sending debounces exposure: several calls
            // within one second give one exposure, 1000 ms after the last call.
            if (animationState.hasMessages(11)) {
                animationState.removeMessages(11);
            }
            animationState.sendEmptyMessageDelayed(11, 1000L);
        }
    }

    @Override
    public int getContentLayoutId(@NonNull AppUiConfig appUiConfig) {
        // The layout choice follows the same isLandscapeLayout rule used by adaptToolBarContainer
        // and zoomToolBar.
        return isLandscapeLayout(appUiConfig) ? LAYOUT_LANDSCAPE : LAYOUT_PORTRAIT;
    }

    public void zoomToolBar(ViewGroup view, AppUiConfig appUiConfig) {
        float scale = VideoEditorUIConfig.getViewScaleByWindowSize(appUiConfig, 1);
        // Only portrait resizes the view: full width and a height scaled from the toolbar
        // dimension; landscape keeps its layout size.
        if (!isLandscapeLayout(appUiConfig)) {
            int height = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_toolbar_height,
                    mContext, appUiConfig, 1);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            view.setLayoutParams(params);
        }

        // The window-based scale is applied in both orientations, on top of any height change
        // above.
        view.setScaleX(scale);
        view.setScaleY(scale);

    }

    /**
     * 计算预览区域的左、上、右、下边距
     */
    public final List<Integer> computeAdaptedSizes(AppUiConfig appUiConfig, boolean isEdit) {
        // Edit mode uses the editor's landscape rule; otherwise landscape is decided from the
        // window height.
        boolean isLandscape = isEdit ? EditorUIConfig.isEditorLandscape(appUiConfig) :
                isLandscapeLayoutByHeight(appUiConfig);
        int leftEdge = mLeftEdgeView != null ? mLeftEdgeView.getLayoutParams().width : 0;
        int topEdge = mPreviewAreaMarginTop;
        int rightEdge = mRightEdgeView != null ? mRightEdgeView.getLayoutParams().width : 0;
        // Portrait bottom margin stacks title bar, scaled toolbar and timer bar with its top
        // margin, e.g. 100 + 200 + 50 + 10 = 360.
        int bottomEdge = mTitleBarHeight
                + VideoEditorUIConfig.getViewSizeByScale(mToolBarMenuHeight, appUiConfig,
                isEdit ? 1 : 2) + mToolBarTimerHeight
                + mToolBarTimerMarginTop;
        // Landscape swaps in the landscape top margin and drops the bottom toolbar height, since
        // the menu sits at the side.
        if (isLandscape) {
            topEdge = mPreviewAreaMarginTopLandscape;
            bottomEdge = isEdit ? mTitleBarHeight
                    : mTitleBarHeight + VideoEditorUIConfig
                    .getViewSizeByScale(mToolBarMenuHeightLandscape, appUiConfig, 2);
            // In edit mode the side menu width is added to the right edge, e.g. 40 + 300 = 340;
            // otherwise the right edge width is kept.
            rightEdge = isEdit ? (mRightEdgeView != null ? mRightEdgeView.getLayoutParams().width : 0) +
                    mMenuBarWidthLandscape : rightEdge;
        }
        // Returns a new mutable list each call, so callers can change it without affecting later
        // results.
        return new ArrayList<>(Arrays.asList(leftEdge, topEdge, rightEdge, bottomEdge));

    }

    @Override
    @Nullable
    public List<Integer> getReconfigureViewIds() {
        return reconfigureViewIds;
    }

    @Override
    public void onDestroy() {
        // Nulling these makes runnables already posted by adaptPreviewArea and
        // adaptToolBarContainer return without touching destroyed views.
        mLeftEdgeView = null;
        mRightEdgeView = null;
        menuLayout = null;
        mPreviewArea = null;
        // Drops any pending exposure so the view model is not called after destroy.
        if (animationState != null) {
            animationState.removeMessages(11);
        }
        super.onDestroy();
    }

    @Override
    public void onShowAnimationEnd() {
        // Does nothing for controllers built with the three-argument constructor, whose listener
        // is null.
        if (showAnimationEndListener != null) {
            showAnimationEndListener.onShowAnimationEnd();
        }
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int layoutMode,
                                 @NonNull EditorAppUiConfig editorAppUiConfig) {
        // Skips the update when the toolbar container is missing or the content container is not
        // attached to a parent.
        if (mToolBarMenuContainer == null || mContainer.getParent() == null) {
            return;
        }
        // Safe-area widths are set first because the preview margins posted at the end read them.
        adaptSafeArea(activity, editorAppUiConfig.getAppUiConfig());
        adaptToolBarContainer(layoutMode, mRootView, editorAppUiConfig.getAppUiConfig(), activity);
        zoomToolBar(mToolBarMenuContainer, editorAppUiConfig.getAppUiConfig());
        adaptPreviewArea(layoutMode, mRootView, editorAppUiConfig.getAppUiConfig(), activity);
    }

    /**
     * Inner class, so it reads the outer viewModel and mMenuListView when the message is handled,
     * not when it was sent.
     */
    public class AnimationState extends Handler {

        public AnimationState() {
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // If the view model has not been set by then, the message is consumed without
                // effect.
                case 11:
                    if (viewModel != null) {
                        viewModel.exposure(mMenuListView);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the forwarded onShowAnimationEnd callback from this controller.
     */
    public interface ShowAnimationEndListener {
        void onShowAnimationEnd();
    }
}
