/*
 * Adapter for the editor's adjustment menu. It picks each item's view type from its position and
 * the orientation, maps that type to a layout and to a kind of view holder, and styles every bound
 * item from its disabled flag and the controller's selectedPosition and clickState. Position 0
 * gets colour-animated holders and every other position gets alpha-animated holders. bindData
 * consumes the controller's clickState, so the controller and this adapter share that state across
 * rebinds.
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
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentUIController;

import java.util.List;

public class AdjustmentMenuAdapter extends EditorMenuAdapter {
    public final EditorAdjustmentUIController mAdjustmentOption;
    /**
     * The three alpha fields are read once from resources in the constructor and then handed to
     * every alpha-animated holder that createViewHolder builds.
     */
    public float mDefaultAlpha;
    public float mDisableAlpha;
    public float mDisableGoneAlpha;

    public AdjustmentMenuAdapter(EditorAdjustmentUIController option, Context context, List<EditorMenuItemViewData> list) {
        super(context, list);
        this.mAdjustmentOption = option;
        // The gone alpha becomes the holder's disabled alpha, the disable alpha becomes its
        // unselected alpha, and the default alpha becomes its selected alpha.
        this.mDisableGoneAlpha = this.mAdjustmentOption.mResources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_gone_alpha);
        this.mDisableAlpha = this.mAdjustmentOption.mResources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_alpha);
        this.mDefaultAlpha = this.mAdjustmentOption.mResources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_default_alpha);
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
    public int getItemViewType(int position) {
        // Orientation 1 sets z. Position 0 yields 2 when z holds and 3 otherwise, and any other
        // position yields 0 when z holds and 1 otherwise. For example, orientation 1 at position 4
        // gives type 0, and orientation 2 at position 0 gives type 3.
        int orientation = getOrientation();
        boolean z = true;
        if (orientation != 1) {
            z = false;
        }
        if (position != 0) {
            return !z ? 1 : 0;
        }
        return z ? 2 : 3;
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
    public void bindData(BaseRecycleViewHolder viewHolder, int position, EditorMenuItemViewData data) {
        super.bindData(viewHolder, position, data);

        final EditorMenuItemView menuItemView = getMenuItemView(viewHolder);
        // Flags 3 and 19 are passed through as given, and the item always draws its background
        // colour.
        menuItemView.setNormalDrawFlag(3);
        menuItemView.setSelectedDrawFlag(19);
        menuItemView.setDrawBackgroundColor(true);
        // The auto-adjust item hides its dot with INVISIBLE, which keeps its layout space. A
        // disabled style gives selected state 2, the selector icon and the normal menu text
        // colour. Otherwise it gets state 1, the "on" icon and black text.
        if (data.getViewId() == com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_adjust_auto_adjust) {
            getDotView(viewHolder).setVisibility(4);
            if (data.isDisableStyle()) {
                BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, 2);
            } else {
                BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, 1);
            }
            if (data.isDisableStyle()) {
                menuItemView.setTextColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_text_color));
                menuItemView.setIconResource(com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_adjustment_auto_enhance_selector);
            } else {
                menuItemView.setIconResource(com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_adjustment_auto_enhance_state_on);
                menuItemView.setTextColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_black));
            }
        } else {
            // Any other item gets the mask background and the standard text colour. A non-disabled
            // item gets state 1. A disabled item gets state 2 only when it is the controller's
            // selectedPosition and clickState is 2, and state 3 otherwise.
            menuItemView.setItemBackgroundColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
            menuItemView.setTextColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_text_color));
            if (!data.isDisableStyle()) {
                BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, 1);
            } else if (this.mAdjustmentOption.selectedPosition == position && this.mAdjustmentOption.clickState == 2) {
                BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, 2);
            } else {
                BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, 3);
            }
        }
        // Resetting clickState to -1 after the selected item is bound means a later rebind of that
        // same disabled item falls to state 3 rather than repeating state 2.
        if (this.mAdjustmentOption.selectedPosition == position) {
            this.mAdjustmentOption.clickState = -1;
        }
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
    public BaseRecycleViewHolder createViewHolder(View view, int viewType) {
        EditorAnimViewHolder viewHolder;
        // Types 2 and 3, which only position 0 produces, get colour holders. These use the mask
        // colour for both the disabled and unselected looks and the bounder colour for the
        // selected look.
        if (viewType == 2 || viewType == 3) {
            EditorColorAnimViewHolder colorAnimViewHolder = new EditorColorAnimViewHolder(view, new EditorColorAnimation(), new EditorPressAnimation());
            setSupportPressAnim(colorAnimViewHolder);
            colorAnimViewHolder.setSelectedAnimEnable(true);
            colorAnimViewHolder.setSelectedAnimView(colorAnimViewHolder);
            colorAnimViewHolder.setDisableColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
            colorAnimViewHolder.setUnselectedColor(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
            colorAnimViewHolder.setSelectedColor(this.mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_editor_menu_bounder_color));
            viewHolder = colorAnimViewHolder;
        } else {
            EditorViewAlphaAnimViewHolder viewAlphaAnimViewHolder = new EditorViewAlphaAnimViewHolder(view, new EditorViewAlphaAnimation(), new EditorPressAnimation());
            setSupportPressAnim(viewAlphaAnimViewHolder);
            viewAlphaAnimViewHolder.setSelectedAnimEnable(true);
            viewAlphaAnimViewHolder.setSelectedAnimView(viewAlphaAnimViewHolder);
            viewAlphaAnimViewHolder.setDisableAlpha(this.mDisableGoneAlpha);
            viewAlphaAnimViewHolder.setUnselectedAlpha(this.mDisableAlpha);
            viewAlphaAnimViewHolder.setSelectedAlpha(this.mDefaultAlpha);
            viewHolder = viewAlphaAnimViewHolder;
        }
        return viewHolder;
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
    public int getItemLayoutId(int viewType) {
        // Types 0 and 2 are exactly the orientation-1 types, so only that orientation uses the
        // vertical item layout.
        if (viewType == 0 || viewType == 2) {
            return com.oplus.gallery.basebiz.R.layout.base_editor_menu_adjust_item_layout_vertical;
        }
        return com.oplus.gallery.basebiz.R.layout.base_editor_menu_adjust_item_layout;
    }
}
