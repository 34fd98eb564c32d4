/*
 * Sizes and lays out the trim page for the current window, using the same height rule as the
 * subtitle page: a window 540 dp tall or less gets the landscape content layout.
 * adaptToolBarContainer leaves the toolbar untouched. zoomToolBar reads whether the
 * EditorTrimState is in slow-motion mode and branches on it. The container gravity, the thumbnail
 * strip's vertical shift and the whole slow-motion control block apply only in that mode, while
 * the menu height, inner width and thumbnail scale apply in both modes.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.DelayedTask;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig;
import com.oplus.gallery.videoeditorpage.video.app.EditorTrimState;
import com.oplus.gallery.videoeditorpage.video.ui.GallerySlowMotionControlView;

/**
 * This class is used to manage ui of trim page
 */
public class EditorTrimUIController extends EditorVideoBaseUiController {
    public static final int DEFAULT_POSITION = 0;

    public EditorTrimUIController(final Context context, final ViewGroup container,
                                  final EditorBaseState editorState, final ShowAnimationEndListener listener) {
        super(context, container, editorState, listener);
    }

    @Override
    public void adaptPreviewArea(int transitionType, @NonNull final View previewArea,
                                 @NonNull final AppUiResponder.AppUiConfig config, @NonNull final BaseActivity activity) {
        // Delegates with false as the last argument, as the subtitle page does.
        adaptPreviewArea(transitionType, previewArea, config, activity, false);
    }

    @Override
    public void adaptToolBarContainer(int transitionType, @NonNull final View toolbarContainer,
                                      @NonNull final AppUiResponder.AppUiConfig config, @NonNull final BaseActivity activity) {
        //do nothing
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public int getContentLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        return isLandscapeLayout(config) ? R.layout.videoeditor_frame_trimvideo_layout_landscape
                : R.layout.videoeditor_frame_trimvideo_layout;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_trim_bottom_menu_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_editor_text_trim;
    }

    @Override
    public boolean isLandscapeLayout(AppUiResponder.AppUiConfig config) {
        // For example, a 540 dp tall window is landscape and a 541 dp one is not; width is
        // ignored.
        int windowHeight = ScreenUtils.pixelToDp(config.getWindowHeight().getCurrent());
        return windowHeight <= 540;
    }

    @Override
    public void zoomToolBar(final ViewGroup container, final AppUiResponder.AppUiConfig config) {
        final int scaleType = 2;
        float scale = VideoEditorUIConfig.getViewScaleByWindowSize(config, scaleType);
        int windowWidth = ScreenUtils.pixelToDp(config.getWindowWidth().getCurrent());

        RelativeLayout menuContainer = (RelativeLayout) mToolBarMenuContainer;
        int menuHeight = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_toolbar_height,
                mContext, config, scaleType);
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = menuHeight;

        // Needs the controller to be built with an EditorTrimState; this flag is read once and
        // drives every branch below.
        boolean isSlowMotion = ((EditorTrimState) mEditorState).isSlowMotionMode();
        // Top-aligned and horizontally centred in slow-motion mode, fully centred otherwise.
        menuContainer.setGravity(isSlowMotion ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER);

        int contentWidth = VideoEditorUIConfig.getToolBarContentWidthForTrim(windowWidth);
        // The inner menu width is the trim content width in dp, converted to pixels.
        int menuLayoutWidth = ScreenUtils.dpToPixel(contentWidth);

        RelativeLayout menuLayout = menuContainer.findViewById(R.id.editor_trim_toolbar_menu_layout);
        if (menuLayout != null) {
            menuLayout.getLayoutParams().width = menuLayoutWidth;
        }

        FrameLayout videoThumbLayout = menuContainer.findViewById(R.id.video_thumb_layout);
        if (videoThumbLayout != null) {
            videoThumbLayout.setScaleX(scale);
            videoThumbLayout.setScaleY(scale);

            // The strip is shifted only in slow motion, by half of what scaling removes from the
            // touch view height. For example, scale 0.9 with a 200 px touch view moves it up 10
            // px.
            if (isSlowMotion) {
                float distance = (1 - scale) * - mContext.getResources().
                        getDimensionPixelSize(R.dimen.video_editor_trim_touch_view_height) / 2;
                videoThumbLayout.setTranslationY(distance);
            }
        }

        GallerySlowMotionControlView slowMotionControlLayout = null;
        int margin;
        // The slow-motion block is looked up only in slow-motion mode; in normal mode the
        // reference stays null and the block below is skipped.
        if (isSlowMotion) {
            slowMotionControlLayout = container.findViewById(R.id.slow_motion_edit);
        }
        if (slowMotionControlLayout != null) {
            margin = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.video_editor_trim_bottom_menu_slow_motion_margin_top);
            // The top margin is the fixed slow-motion margin plus the scaled touch view height.
            // For example, 16 px plus 180 px places the block 196 px down.
            int touchViewHeight = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_trim_touch_view_height, mContext, config, scaleType);
            final RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) slowMotionControlLayout.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, margin + touchViewHeight, layoutParams.rightMargin, 0);

            slowMotionControlLayout.setScaleX(scale);
            slowMotionControlLayout.setScaleY(scale);

            // keep the top edge in place after scaling around the center
            float offset = (1 - scale) * - mContext.getResources().
                    getDimensionPixelSize(R.dimen.video_editor_trim_bottom_menu_slow_motion_height) / 2;
            slowMotionControlLayout.setTranslationY((float) (offset));

            // The anchor view gets the same top offset as the slow-motion block, so the two line
            // up.
            View anchorView = container.findViewById(R.id.anchor);
            ((RelativeLayout.LayoutParams) anchorView.getLayoutParams()).setMargins(0, margin + touchViewHeight, 0, 0);
            // The task is posted to the anchor's message queue rather than run now, so it runs
            // after zoomToolBar returns.
            anchorView.post(new DelayedTask(this, anchorView, 13));
        }
        // Applies all the layout param edits above in one pass.
        menuContainer.requestLayout();
    }
}
