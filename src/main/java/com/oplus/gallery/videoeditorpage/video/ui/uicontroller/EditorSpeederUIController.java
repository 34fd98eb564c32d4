/*
 * Shows the speed sub menu and rearranges its seek bar and speed labels for the screen
 * orientation. onShow only looks up the menu layout, label wrapper and seek bar wrapper.
 * adaptToolBarContainer, after the base class adapts the toolbar, uses them to place the labels
 * left of the seek bar wrapper on the right edge in landscape, or above it along the bottom in
 * portrait, reversing the label order when needed, and then posts a PreviewAdaptRunnable on the
 * menu layout.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.PreviewAdaptRunnable;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.widget.VerticalWrapperLayout;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;

public class EditorSpeederUIController extends EditorVideoBaseUiController {
    public static final int DEFAULT_POSITION = 0;
    /**
     * These three views are null until onShow looks them up, and adaptToolBarContainer skips the
     * work for any that is still null.
     */
    public LinearLayout seekBarTextWrapper;

    public VerticalWrapperLayout seekBarWrapper;

    public RelativeLayout menuLayout;

    public EditorSpeederUIController(Context context, ViewGroup container, EditorBaseState videoState,
                                     ShowAnimationEndListener animationEndListener) {
        super(context, container, videoState, animationEndListener);
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_editor_text_speeder;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_speeder_bottom_menu_layout;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public void onShow() {
        menuLayout = mContainer.findViewById(R.id.speeder_menu_layout);
        seekBarTextWrapper = mContainer.findViewById(R.id.section_seek_bar_text_wrapper);
        seekBarWrapper = mContainer.findViewById(R.id.section_seekbar_wrapper);
        super.onShow();
    }

    @Override
    public void adaptToolBarContainer(int type, @NonNull View viewToLayout, @NonNull AppUiResponder.AppUiConfig fromUiConfig, @NonNull BaseActivity appActivity) {
        super.adaptToolBarContainer(type, viewToLayout, fromUiConfig, appActivity);
        boolean isLandscape = isLandscapeLayout(fromUiConfig);
        RelativeLayout.LayoutParams linearParam;
        if (seekBarTextWrapper != null) {
            int textIdFirst = seekBarTextWrapper.getChildAt(0).getId();
            // The labels are flipped only when the wrong end comes first: very slow first in
            // landscape or very fast first in portrait, so a repeated call with the same
            // orientation does not flip them back.
            if ((isLandscape && textIdFirst == R.id.text_very_slow) || (!isLandscape && textIdFirst == R.id.text_very_fast)) {
                // reverse the order of the speed labels
                for (int i = seekBarTextWrapper.getChildCount() - 1; i > 0; i--) {
                    // Each pass moves the current first child to index i, reversing the row: A,B,C
                    // becomes B,C,A at i=2 and C,B,A at i=1.
                    View view = seekBarTextWrapper.getChildAt(0);
                    seekBarTextWrapper.removeView(view);
                    seekBarTextWrapper.addView(view, i);
                }
            }

            Resources resources = appActivity.getResources();
            // Landscape: the text width dimension as width, full height, left of the seek bar;
            // portrait: full width, that same dimension as height, above the seek bar.
            linearParam = new RelativeLayout.LayoutParams(
                    isLandscape ? resources.getDimensionPixelOffset(R.dimen.video_editor_speeder_text_width) : ViewGroup.LayoutParams.MATCH_PARENT,
                    isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : resources.getDimensionPixelOffset(R.dimen.video_editor_speeder_text_width));
            linearParam.addRule(isLandscape ? RelativeLayout.LEFT_OF : RelativeLayout.ABOVE, R.id.section_seekbar_wrapper);
            seekBarTextWrapper.setOrientation(isLandscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            seekBarTextWrapper.setLayoutParams(linearParam);
        }

        if (seekBarWrapper != null) {
            Resources resources = appActivity.getResources();
            // Landscape: the seek bar height dimension used as width, full height, aligned right;
            // portrait: full width, that dimension as height, aligned to the bottom.
            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
                    isLandscape ? resources.getDimensionPixelOffset(R.dimen.video_editor_speeder_seek_bar_height) : ViewGroup.LayoutParams.MATCH_PARENT,
                    isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : resources.getDimensionPixelOffset(R.dimen.video_editor_speeder_seek_bar_height));
            relativeParam.addRule(isLandscape ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            seekBarWrapper.setOrientation(isLandscape ? 1 : 0);
            seekBarWrapper.setLayoutParams(relativeParam);
        }

        if (menuLayout != null) {
            // Posting queues the runnable on the UI thread, so it runs after this call returns and
            // the new layout params above have been set.
            menuLayout.post(new PreviewAdaptRunnable(this, appActivity, fromUiConfig, isLandscape, 2));
        }
    }
}
