/*
 * Runs the top-level preview menu of the memories editor. onShow fills a horizontal list from
 * three array resources (ids, icons and texts) and sends item clicks to this controller. While
 * hasEntryAnimation is true, the base class adaptation of the preview area and the time seek bar
 * is skipped. Calling setIsHasEntryAnimation(false) lets later layout passes apply it. Item
 * holders that support a press animation get a press listener built from the adapter and the
 * holder.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.uicontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;

import java.util.ArrayList;

/**
 * editor preview video
 */
public class EditorPreviewUIController extends EditorMemoriesBaseUiController {
    /**
     * Starts true, so layout adaptation of the preview area and seek bar stays off until it is
     * cleared through setIsHasEntryAnimation.
     */
    public boolean hasEntryAnimation = true;
    /**
     * constructor
     *
     * @param activity the host activity
     * @param container container
     * @param state editor state
     */
    public EditorPreviewUIController(Context activity, ViewGroup container, EditorBaseState state) {
        super(activity, container, state);
    }

    public void setIsHasEntryAnimation(boolean hasEntryAnimation) {
        this.hasEntryAnimation = hasEntryAnimation;
    }

    /**
     * Returns early while the entry flag is set, so the base sizing does not run during that
     * period.
     */
    @Override
    public void adaptPreviewArea(int orientation, @NonNull View container, @NonNull AppUiResponder.AppUiConfig cfg, @NonNull BaseActivity activity) {
        if (hasEntryAnimation) {
            return;
        }
        super.adaptPreviewArea(orientation, container, cfg, activity);
    }

    /**
     * Same gate as adaptPreviewArea: the base seek bar layout runs only once hasEntryAnimation is
     * false.
     */
    @Override
    public void adaptTimeSeekBarContainer(int orientation, View container, AppUiResponder.AppUiConfig cfg, BaseActivity activity) {
        if (hasEntryAnimation) {
            return;
        }
        super.adaptTimeSeekBarContainer(orientation, container, cfg, activity);
    }

    @Override
    public void onShow() {
        hidePlayButtonTimeContainer();
        setMenuListView((EditorLinearListView) mContainer.findViewById(R.id.horizontal_list));
        // The list keeps its last focused item, so focus is not reset when the adapter is
        // attached.
        getMenuListView().keepLastFocusItem(true);
        ArrayList list = initAdapterData(mContext, R.array.videoeditor_memories_editor_preview_state_id_array,
                R.array.videoeditor_memories_editor_preview_state_icon_array,
                R.array.videoeditor_memories_editor_preview_state_text_array);
        mAdapter = new EditorMenuAdapter(mContext, list) {
            public int itemMaskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
            @Override
            public BaseRecycleViewHolder createViewHolder(View layout, int resId) {
                BaseRecycleViewHolder holder = super.createViewHolder(layout, resId);
                // Only holders that implement IPressAnimation get the press listener. Any other
                // holder is returned unchanged.
                if (holder instanceof IPressAnimation) {
                    ((IPressAnimation) holder).setPressAnimListener(new JobConvertAnimCallbackAdapter(this, holder, 5));
                }
                return holder;
            }
        };
        // The adapter is given this controller as its click listener before it is attached to the
        // list, and the base onShow runs after that.
        mAdapter.setCanUnselectCurrentPosition(false);
        mAdapter.setItemClickListener(this);
        getMenuListView().setAdapter(mAdapter);
        super.onShow();
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    /**
     * No title string is shown for this menu. Android never assigns 0 as a resource id.
     */
    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_memories_editor_preview_bottom_action_bar_layout;
    }
}
