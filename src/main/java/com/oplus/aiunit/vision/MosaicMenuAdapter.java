/*
 * Menu adapter for the mosaic editor that shows icon-only items with an animated selection border.
 * createViewHolder hides each item's name label and sets the border alphas and press handling.
 * bindData hides disabled items and then sets the selected state. For the index that
 * EditorMosaicUIController marks in mSelectedIndex, it forces the selection animation once and
 * then clears the mark.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;

import java.util.List;

public class MosaicMenuAdapter extends EditorMenuAdapter<EditorMenuItemViewData> {
    public final EditorMosaicUIController mosaicController;
    public int maskColor;
    public float outBorderAlpha;

    public MosaicMenuAdapter(EditorMosaicUIController editorMosaicUIController, Context context, List<EditorMenuItemViewData> list) {
        super(context, list);
        // The out-border colour's alpha channel, 0 to 255, is scaled to 0 to 1 for use as the
        // selected alpha, so an alpha of 255 becomes 1.0 and 51 becomes 0.2.
        this.outBorderAlpha = Color.alpha(this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)) * 1.0f;
        this.outBorderAlpha /= 255.0f;
        this.maskColor = this.mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
        this.mosaicController = editorMosaicUIController;
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
    public BaseRecycleViewHolder createViewHolder(View view, int i) {
        EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder = new EditorMenuItemBorderAnimViewHolder(view, new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder);
        // 8 is View.GONE, so the name label takes no space and only the icon shows.
        getNameTextView(editorMenuItemBorderAnimViewHolder).setVisibility(8);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimEnable(true);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder);
        // Disabled and unselected items get a zero border alpha, so the border shows only on the
        // selected item, at outBorderAlpha.
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(this.outBorderAlpha);
        EditorMenuItemView menuItemView = getMenuItemView(editorMenuItemBorderAnimViewHolder);
        if (menuItemView != null) {
            menuItemView.setForceDrawOutBorder(true);
        }
        editorMenuItemBorderAnimViewHolder.setPressAnimListener(new JobConvertAnimCallbackAdapter(this, menuItemView, 3));
        return editorMenuItemBorderAnimViewHolder;
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter, com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder.ItemBindPresentedDataListener
    public void bindData(BaseRecycleViewHolder baseRecycleViewHolder, int i, EditorMenuItemViewData editorMenuItemViewData) {
        if (editorMenuItemViewData.isEnable()) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a disabled item keeps its slot in the
            // layout instead of collapsing.
            baseRecycleViewHolder.itemView.setVisibility(0);
        } else {
            baseRecycleViewHolder.itemView.setVisibility(4);
        }
        super.bindData(baseRecycleViewHolder, i, editorMenuItemViewData);
        EditorMenuItemView menuItemView = getMenuItemView(baseRecycleViewHolder);
        int i2 = 1;
        menuItemView.setSelectedDrawFlag(119);
        int i3 = this.mosaicController.mSelectedIndex;
        int i4 = 2;
        // Both branches end with the same mapping: state 1 when the item view is already selected
        // and 2 when it is not. This branch differs only in forcing the selection animation around
        // that call.
        if (i3 == i) {
            EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder = (EditorMenuItemBorderAnimViewHolder) baseRecycleViewHolder;
            editorMenuItemBorderAnimViewHolder.setForceEnableSelectedAnimation(true);
            BaseRecycleViewHolder baseRecycleViewHolder2 = editorMenuItemBorderAnimViewHolder;
            if (menuItemView.isSelected()) {
                i4 = 1;
            }
            BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder2, i4);
            editorMenuItemBorderAnimViewHolder.setForceEnableSelectedAnimation(false);
            // Resetting to -1, which matches no adapter position, makes the forced animation run
            // once; later binds of the same position take the plain path below.
            this.mosaicController.mSelectedIndex = -1;
            return;
        }
        BaseRecycleViewHolder baseRecycleViewHolder3 = baseRecycleViewHolder;
        if (!menuItemView.isSelected()) {
            i2 = 2;
        }
        BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder3, i2);
    }
}
