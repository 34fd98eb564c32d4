/*
 * Builds the main horizontal tool menu of the video editor from three resource arrays, drops the
 * speed entry when the controller was made for slow motion, and forwards item clicks to a
 * registered OnIconClickListener. A custom EditorMenuAdapter gives the watermark entry its own
 * view type, so it gets a color-animated holder and a selected state taken from waterMarkSelected,
 * while the other entries are painted with the mask color. onShow wires the list, adapter,
 * view-count reporting and scroll listener before handing over to the base class's onShow.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter;
import com.oplus.aiunit.vision.EditorScrollListener;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorInitViewModel;

import java.util.ArrayList;
import java.util.Iterator;

public class EditorInitUIController extends EditorVideoBaseUiController {
    private static final String TAG = "EditorInitUIController";
    /**
     * Passed to setHorizontalFlingFriction in onShow to damp flings of the menu list.
     */
    private static final float HORIZONTAL_LIST_FRICTION = 4.0F;

    public final EditorInitViewModel viewModel;
    /**
     * Fixed at construction; onShow checks it to strip the speed entry from the menu data before
     * the adapter is built.
     */
    public final boolean slowMotionMode;
    public OnIconClickListener iconClickListener;
    /**
     * Read only when the adapter binds the watermark entry, so a change becomes visible once that
     * item is bound again.
     */
    public boolean waterMarkSelected;

    public EditorInitUIController(Context context, ViewGroup container, EditorBaseState videoState,
                                  boolean flag, boolean isSlowMotionMode,
                                  ShowAnimationEndListener animationEndListener) {
        super(context, container, videoState, animationEndListener);
        this.slowMotionMode = isSlowMotionMode;
        // mContext must be an AppCompatActivity or this cast throws ClassCastException; the view
        // model is scoped to that activity, so other users of the same provider share the
        // instance.
        this.viewModel = new ViewModelProvider((AppCompatActivity) mContext).get(EditorInitViewModel.class);
    }

    @Override
    public void onItemSelected(View view, int position, Object item) {
    }

    @Override
    public void onItemUnselected(View view, int position, Object item) {
        super.onItemUnselected(view, position, item);
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // With no listener set, clicks are ignored.
        if (iconClickListener != null) {
            iconClickListener.onIconClick(view, position);
        }
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_init_bottom_action_bar_layout;
    }

    @Override
    public void onShow() {
        mMenuListView = mContainer.findViewById(R.id.horizontal_list);
        mMenuListView.keepLastFocusItem(true);
        mMenuListView.setHorizontalFlingFriction(HORIZONTAL_LIST_FRICTION);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mMenuListView.setLayoutManager(layoutManager);

        final ArrayList<EditorMenuItemViewData> iconTextData =
                initAdapterData(mContext, R.array.videoeditor_video_editor_init_id_array,
                        R.array.videoeditor_video_editor_init_icon_array,
                        R.array.videoeditor_video_editor_init_text_array);
        // slow motion can't support speed settings.
        Iterator<EditorMenuItemViewData> iterator = iconTextData.iterator();
        // Removing through the iterator keeps the loop valid; calling remove on the list inside
        // the loop would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            EditorMenuItemViewData dataItem = iterator.next();
            if (slowMotionMode && dataItem.getTextId() == R.string.videoeditor_editor_text_speeder) {
                GLog.d(TAG, "checkIconTextMenuData SlowMotionMode remove speeder.");
                iterator.remove();
            }
        }

        mAdapter = new EditorMenuAdapter(mContext, iconTextData) {
            public int maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);

            @Override
            public com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder createViewHolder(View view, int viewType) {
                BaseRecycleViewHolder viewHolder;
                // Type 1 comes from getItemViewType below and is given only to the watermark
                // entry; its holder uses the mask color when unselected or disabled and the
                // theme's primary color when selected.
                if (viewType == 1) {
                    EditorColorAnimViewHolder colorAnimViewHolder = new EditorColorAnimViewHolder(view, new EditorColorAnimation(), new EditorPressAnimation());
                    viewHolder = colorAnimViewHolder;
                    setSupportPressAnim(viewHolder);
                    colorAnimViewHolder.setSelectedAnimEnable(true);
                    colorAnimViewHolder.setSelectedAnimView(colorAnimViewHolder);
                    colorAnimViewHolder.setDisableColor(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
                    colorAnimViewHolder.setUnselectedColor(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
                    colorAnimViewHolder.setSelectedColor(COUIContextUtil.getAttrColor(mContext,
                            com.oplus.gallery.foundation.ui.R.attr.gColorPrimary));
                } else {
                    // All other entries use the default holder; when it supports press animation,
                    // a press listener bound to the item's icon view is attached.
                    viewHolder = super.createViewHolder(view, viewType);
                    if (viewHolder instanceof IPressAnimation) {
                        final EditorMenuItemView iconView = (EditorMenuItemView) viewHolder.findViewById(
                                com.oplus.gallery.basebiz.R.id.base_editorMenuItem_item_icon);
                        ((IPressAnimation) viewHolder).setPressAnimListener(new JobConvertAnimCallbackAdapter(this, iconView, 7));
                    }
                }
                return viewHolder;
            }

            @Override
            public void bindData(BaseRecycleViewHolder viewHolder, int position, EditorMenuItemViewData menuItemViewData) {
                super.bindData(viewHolder, position, menuItemViewData);
                EditorMenuItemView itemView = getMenuItemView(viewHolder);
                itemView.setSelectedDrawFlag(3);
                // The watermark entry's state comes from waterMarkSelected, giving 1 when true and
                // 2 when false; other entries only get the mask background.
                if (menuItemViewData.getViewId() == R.id.videoeditor_id_video_editor_init_watermark) {
                    BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, waterMarkSelected ? 1 : 2);
                } else {
                    itemView.setItemBackgroundColor(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
                }
            }

            @Override
            public int getItemViewType(int position) {
                EditorMenuItemViewData viewData = (EditorMenuItemViewData) getMenuData(position);
                // getMenuData may return null, and such positions fall back to type 0.
                if (viewData != null && viewData.getViewId() == R.id.videoeditor_id_video_editor_init_watermark) {
                    return 1;
                }
                return 0;
            }
        };
        mAdapter.setCanUnselectCurrentPosition(true);
        mAdapter.setItemClickListener(this);
        mMenuListView.setAdapter(mAdapter);
        viewModel.initViewShowCount(iconTextData, "icon");
        mMenuListView.addOnScrollListener(new EditorScrollListener(this));
        super.onShow();
    }

    public void setOnIconClickListener(OnIconClickListener mClickListener) {
        iconClickListener = mClickListener;
    }

    /**
     * Only stores the flag; no rebind happens here, so the list reflects it the next time the
     * watermark item is bound.
     */
    public void updateWaterMark(boolean selected) {
        waterMarkSelected = selected;
    }

    @Override
    public void updateContainerBackgroundColor(int containerBackgroundColor) {
        mRootView.setBackgroundColor(containerBackgroundColor);
    }

    public interface OnIconClickListener {
        void onIconClick(View view, int position);
    }
}
