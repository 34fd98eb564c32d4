/*
 * Sizes and lays out the subtitle editing page for the current window. The content layout depends
 * only on window height: 540 dp or less picks the landscape variant. adaptToolBarContainer pads
 * the subtitle state's blackboard text view so its text lines up with the toolbar content width.
 * zoomToolBar resizes the toolbar menu container, then scales and repositions the thumbnail strip
 * and the add button with one shared scale type, and finishes with a single requestLayout. Both
 * methods read window sizes from the AppUiConfig they are given.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig;
import com.oplus.gallery.videoeditorpage.video.app.EditorSubTitleState;

/**
 * This class is used to manage ui of subtitle page
 */
public class EditorSubTitleUIController extends EditorVideoBaseUiController {

    public EditorSubTitleUIController(final Context context, final ViewGroup container,
                               final EditorBaseState editorState, final ShowAnimationEndListener listener) {
        super(context, container, editorState, listener);
    }

    /**
     * Delegates to the base five-argument version with false as the last argument, so the subtitle
     * page adds no preview handling of its own.
     */
    @Override
    public void adaptPreviewArea(int transitionType, @NonNull final View previewArea,
                                 @NonNull final AppUiResponder.AppUiConfig config, @NonNull final BaseActivity activity) {
        adaptPreviewArea(transitionType, previewArea, config, activity, false);
    }

    @Override
    public void adaptToolBarContainer(int transitionType, @NonNull final View toolbarContainer,
                                      @NonNull final AppUiResponder.AppUiConfig config, @NonNull final BaseActivity activity) {
        // The cast needs this controller to be built with an EditorSubTitleState; any other state
        // type throws ClassCastException here.
        final EditorSubTitleState state = (EditorSubTitleState) mEditorState;
        TextView textView = state.getBlackboardTextView();
        // With no blackboard text view the method does nothing.
        if (textView != null) {
            final int windowWidth = ScreenUtils.pixelToDp(config.getWindowWidth().getCurrent());
            final int contentWidth = VideoEditorUIConfig.getToolBarContentWidthForTrim(windowWidth);
            // Half the space left beside the centred toolbar content, in dp. For example, a 400 dp
            // window with 360 dp of content gives 20 dp per side, which is converted to pixels and
            // added to the fixed horizontal text padding.
            final int pointLinePadding = (windowWidth - contentWidth) / 2;
            final int dpToPixel = ScreenUtils.dpToPixel(pointLinePadding);
            final int textPadding = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.video_editor_subtitle_text_padding_horizontal) + dpToPixel;
            // Only left and right padding change; the existing top and bottom padding are kept.
            textView.setPadding(textPadding, textView.getPaddingTop(), textPadding, textView.getPaddingBottom());
        }
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public int getContentLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        return isLandscapeLayout(config) ? R.layout.videoeditor_frame_subtitle_layout_landscape
                : R.layout.videoeditor_frame_subtitle_layout;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_subtitle_bottom_menu_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_editor_init_subtitle;
    }

    @Override
    public boolean isLandscapeLayout(AppUiResponder.AppUiConfig config) {
        // The window height is converted from pixels to dp and width plays no part, so a 500 dp
        // tall window is landscape and a 600 dp one is not, whatever its width.
        int windowHeight = ScreenUtils.pixelToDp(config.getWindowHeight().getCurrent());
        return windowHeight <= 540;
    }

    @Override
    public void zoomToolBar(final ViewGroup container, final AppUiResponder.AppUiConfig config) {
        // The same scale type goes to every size and scale lookup below, so heights, margins and
        // the view scale stay in step.
        final int scaleType = 2;
        float scale = VideoEditorUIConfig.getViewScaleByWindowSize(config, scaleType);
        int windowWidth = ScreenUtils.pixelToDp(config.getWindowWidth().getCurrent());
        // Assumes the toolbar menu container is a RelativeLayout; its layout params are edited in
        // place below.
        RelativeLayout menuContainer = (RelativeLayout) mToolBarMenuContainer;
        int menuHeight = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_toolbar_height,
                mContext, config, scaleType);
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = menuHeight;

        int contentWidth = VideoEditorUIConfig.getToolBarContentWidthForTrim(windowWidth);
        // The inner menu width comes from the same content width that adaptToolBarContainer uses
        // for padding, converted from dp to pixels.
        int menuLayoutWidth = ScreenUtils.dpToPixel(contentWidth);

        RelativeLayout menuLayout = menuContainer.findViewById(R.id.sub_title_menu_layout);
        if (menuLayout != null) {
            menuLayout.getLayoutParams().width = menuLayoutWidth;
        }

        FrameLayout videoThumbLayout = menuContainer.findViewById(R.id.sub_title_video_thumb_layout);
        if (videoThumbLayout != null) {
            int height = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_subtitle_video_subtitle_pos_margin_top,
                    mContext, config, scaleType);
            videoThumbLayout.setScaleX(scale);
            videoThumbLayout.setScaleY(scale);
            // Moves the scaled strip up by half of what scaling removes from the pointer line
            // height. For example, scale 0.8 with a 100 px pointer line gives 0.2 × −100 / 2 = −10
            // px.
            videoThumbLayout.setTranslationY((1 - scale) * - mContext.getResources().
                    getDimensionPixelSize(R.dimen.video_editor_subtitle_pointer_line_height) / 2);

            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoThumbLayout.getLayoutParams();
            // Only the top margin is set, to the scaled dimension; the bottom margin is cleared
            // and left and right are kept.
            layoutParams.setMargins(layoutParams.leftMargin, height, layoutParams.rightMargin, 0);
        }

        // Looked up in the passed container, not in the menu container.
        Button addButton = (COUIButton) container.findViewById(R.id.add_subtitle_button);
        if (addButton != null) {
            int addButtonMargin = VideoEditorUIConfig.getViewSizeByScale(R.dimen.video_editor_subtitle_add_subtitle_margin_top,
                    mContext, config, scaleType);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
            // Every margin except the top is zeroed.
            layoutParams.setMargins(0, addButtonMargin, 0, 0);
        }
        // Changing layout param fields directly does not relayout by itself, so this one request
        // applies all the size and margin changes above.
        menuContainer.requestLayout();
    }
}
