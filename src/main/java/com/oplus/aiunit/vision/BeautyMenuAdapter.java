/*
 * Binds and builds the beauty editor's menu items, reading shared click state from an
 * EditorBeautyUIController. Position 0 gets its own view type and a color-animated holder. Other
 * positions get alpha-animated holders that use alpha levels read once in the constructor.
 * bindData sets each item's selected state and handles the one-key-beauty item separately.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.view.View;

import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.pictureeditorpage.app.beauty.EditorBeautyUIController;

import java.util.List;

public class BeautyMenuAdapter extends EditorMenuAdapter {
    public final EditorBeautyUIController controller;
    /**
     * These are read as float dimension resources through the controller's mResources;
     * createViewHolder passes the three values as disabled, unselected and selected alpha in that
     * order.
     */
    public float disableGoneAlpha;
    public float disableAlpha;
    public float defaultAlpha;

    public BeautyMenuAdapter(EditorBeautyUIController editorBeautyUIController, Context context,
                             List<EditorMenuItemViewData> list) {
        super(context, list);
        controller = editorBeautyUIController;
        disableGoneAlpha = this.controller.mResources.getFloat(
                com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_gone_alpha);
        disableAlpha = this.controller.mResources.getFloat(
                com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_alpha);
        defaultAlpha = this.controller.mResources.getFloat(
                com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_default_alpha);
    }

    @Override
    public void bindData(BaseRecycleViewHolder baseRecycleViewHolder, int i,
                         EditorMenuItemViewData editorMenuItemViewData) {
        super.bindData(baseRecycleViewHolder, i, editorMenuItemViewData);
        EditorMenuItemView menuItemView = getMenuItemView(baseRecycleViewHolder);
        // The draw-flag values 3 and 19 are set on every bind, before any branch, so a recycled
        // view never keeps flags from an earlier item.
        menuItemView.setNormalDrawFlag(3);
        menuItemView.setSelectedDrawFlag(19);
        if (editorMenuItemViewData.getViewId()
                == com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_beauty_one_key_beauty) {
            // 4 is View.INVISIBLE, so the dot keeps its space in the layout but is not drawn for
            // the one-key-beauty item.
            getDotView(baseRecycleViewHolder).setVisibility(4);
            // The one-key-beauty item uses state 1 normally and state 2 when its data is in
            // disable style; it never takes state 3.
            int selectedState = 1;
            if (editorMenuItemViewData.isDisableStyle()) {
                selectedState = 2;
            }
            BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, selectedState);
            if (editorMenuItemViewData.isDisableStyle()) {
                menuItemView.setTextColor(this.mContext.getColor(
                        com.oplus.gallery.basebiz.R.color.base_editor_menu_item_text_color));
                menuItemView.setIconResource(
                        com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_beauty_one_key_beauty_selector);
            } else {
                menuItemView.setIconResource(
                        com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_beauty_one_key_beauty_state_on);
                menuItemView.setTextColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_black));
            }
        } else {
            menuItemView.setItemBackgroundColor(
                    this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
            menuItemView.setTextColor(this.mContext.getColor(
                    com.oplus.gallery.basebiz.R.color.base_editor_menu_item_text_color));
            // Enabled items take state 1. A disabled item takes state 2 only if it is the
            // controller's current position and mClickState is 2, and state 3 otherwise. For
            // example, with mCurrentPosition 4 and mClickState 2, a disabled item at position 4
            // gets state 2 while a disabled item at position 3 gets 3.
            if (!editorMenuItemViewData.isDisableStyle()) {
                BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, 1);
            } else if (this.controller.mCurrentPosition == i
                    && this.controller.mClickState == 2) {
                BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, 2);
            } else {
                BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, 3);
            }
        }
        // Once the current position has been bound, mClickState is reset to -1, so the state-2
        // case above applies to a single bind of that item and later rebinds fall back to state 3.
        if (this.controller.mCurrentPosition == i) {
            this.controller.mClickState = -1;
        }
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View view, int i) {
        EditorAnimViewHolder holder;
        // Types 2 and 3 come only from position 0 in getItemViewType, so that item alone gets a
        // color-animated holder whose disabled and unselected colors are both the mask color.
        if (i == 2 || i == 3) {
            holder = new EditorColorAnimViewHolder(view,
                    new EditorColorAnimation(), new EditorPressAnimation());
            setSupportPressAnim(holder);
            holder.setSelectedAnimEnable(true);
            holder.setSelectedAnimView(holder);
            EditorColorAnimViewHolder editorColorAnimViewHolder
                    = (EditorColorAnimViewHolder) holder;
            editorColorAnimViewHolder.setDisableColor(
                    this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
            editorColorAnimViewHolder.setUnselectedColor(
                    this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
            editorColorAnimViewHolder.setSelectedColor(
                    this.mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_editor_menu_bounder_color));
        } else {
            // All other items fade between the three alpha levels from the constructor instead of
            // changing color.
            holder = new EditorViewAlphaAnimViewHolder(view,
                    new EditorViewAlphaAnimation(), new EditorPressAnimation());
            setSupportPressAnim(holder);
            holder.setSelectedAnimEnable(true);
            holder.setSelectedAnimView(holder);
            EditorViewAlphaAnimViewHolder alphaAnimViewHolder
                    = (EditorViewAlphaAnimViewHolder) holder;
            alphaAnimViewHolder.setDisableAlpha(disableGoneAlpha);
            alphaAnimViewHolder.setUnselectedAlpha(disableAlpha);
            alphaAnimViewHolder.setSelectedAlpha(defaultAlpha);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int i) {
        // For example, position 0 gives type 2 when getOrientation() returns 1 and type 3
        // otherwise; position 5 gives 0 or 1 by the same test.
        boolean vertical = getOrientation() == 1;
        if (i == 0) {
            return vertical ? 2 : 3;
        }
        return vertical ? 0 : 1;
    }

    @Override
    public int getItemLayoutId(int i) {
        // Values 0 and 2 are the types getItemViewType returns when getOrientation() is 1, and
        // they select the vertical layout; 1 and 3 select the other layout.
        return (i == 0 || i == 2)
                ? com.oplus.gallery.basebiz.R.layout.base_editor_menu_adjust_item_layout_vertical
                : com.oplus.gallery.basebiz.R.layout.base_editor_menu_adjust_item_layout;
    }

}
