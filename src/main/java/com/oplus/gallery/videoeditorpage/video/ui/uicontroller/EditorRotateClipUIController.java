/*
 * Shows the rotate-clip sub menu: onShow reveals the rotate view, fills the horizontal list from
 * three resource arrays through EditorRotateClipMenuAdapter, selects the second entry and, if a
 * view click listener is already set, hooks the rotate view to a ClickDispatcher. The remaining
 * methods read or change that adapter, so they must run after onShow has created it; they map
 * between list positions and the entries' text resource ids.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oplus.aiunit.vision.EditorRotateClipMenuAdapter;
import com.oplus.aiunit.vision.ClickDispatcher;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.data.TextViewData;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditorRotateClipUIController extends EditorVideoBaseUiController {

    public static final int DEFAULT_POSITION = 0;

    public ImageView rotateView;

    public EditorRotateClipUIController(Context context, ViewGroup container, EditorBaseState videoState,
                                        ShowAnimationEndListener animationEndListener) {
        super(context, container, videoState, animationEndListener);
    }

    public void setSelect(int position) {
        mAdapter.select(position);
    }

    public Map<Integer, Integer> getItemPositionMap() {
        // Keys are text resource ids and values are list positions; if two entries share a text id
        // the later position wins, e.g. ids [a, b, a] give {a=2, b=1}. Every entry must be a
        // TextViewData or the cast throws.
        Map<Integer, Integer> positionMap = new HashMap<>();
        for (int i = 0, count = mAdapter.getData().size(); i < count; i++) {
            positionMap.put(((TextViewData) mAdapter.getData().get(i)).getTextId(), i);
        }
        return positionMap;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_editor_text_rotate_clip;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public void onShow() {
        rotateView = mContainer.findViewById(R.id.video_rotate_view);
        rotateView.setVisibility(View.VISIBLE);
        mMenuListView = mContainer.findViewById(R.id.horizontal_list);
        mMenuListView.keepLastFocusItem(true);

        final ArrayList<EditorMenuItemViewData> iconTextData =
                initAdapterData(mContext, R.array.videoeditor_video_editor_rotate_clip_id_array,
                        R.array.videoeditor_video_editor_rotate_clip_icon_array,
                        R.array.videoeditor_video_editor_rotate_clip_text_array);

        mAdapter = new EditorRotateClipMenuAdapter(this, mContext, iconTextData);
        mAdapter.setCanUnselectCurrentPosition(false);
        mAdapter.setItemClickListener(this);
        // Starts with index 1, the entry after DEFAULT_POSITION, selected.
        mAdapter.select(DEFAULT_POSITION + 1);
        mMenuListView.setAdapter(mAdapter);

        // The listener is checked only here, so one set after onShow does not receive rotate view
        // clicks until onShow runs again.
        if (rotateView != null && mOnViewClickListener != null) {
            rotateView.setOnClickListener(new ClickDispatcher(this, 25));
        }

        super.onShow();
    }

    public int getTextId(int position) {
        // position must lie within the adapter data, or get throws IndexOutOfBoundsException.
        return ((TextViewData) mAdapter.getData().get(position)).getTextId();
    }
}
