/*
 * Menu adapter for filter items in which position 0 has its own view type. setDrawBorder is false
 * only for that item, and only its holder gets a press-animation listener. Every holder animates
 * selection between alpha 0 and outBorderAlpha.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;
import com.oplus.gallery.videoeditorpage.video.ui.adapter.EditorAssetsMenuAdapter;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFilterUIController;

import java.util.List;

public class FilterMenuAdapter extends EditorAssetsMenuAdapter<FilterItem> {
    /**
     * Alpha channel of the out-border stroke color mapped from 0–255 to 0–1, so 204 becomes 0.8;
     * field initializers run after super(...) returns, so they see mContext as the superclass
     * constructor left it.
     */
    public float outBorderAlpha = (((float) Color.alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color))) * 1.0f) / 255.0f;
    public int mMaskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);

    public FilterMenuAdapter(EditorFilterUIController editorFilterUIController, Context context, List<FilterItem> list, int i) {
        super(context, list, i);
    }

    @Override
    public void bindData(BaseRecycleViewHolder holder, int position, FilterItem itemData) {
        super.bindData(holder, position, itemData);

        EditorMenuItemView itemView = getMenuItemView(holder);
        itemView.setDrawBorder(position > 0);
        // Passes 1 when the item view is selected and 2 otherwise.
        BaseRecycleViewHolderKt.setViewSelectedState(holder, !itemView.isSelected() ? 2 : 1);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View view, int type) {
        EditorMenuItemBorderAnimViewHolder viewHolder = new EditorMenuItemBorderAnimViewHolder(view, new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(viewHolder);
        viewHolder.setSelectedAnimEnable(true);
        viewHolder.setSelectedAnimView(viewHolder);
        // Disabled and unselected holders draw at alpha 0, so only the selected one shows, at
        // outBorderAlpha.
        viewHolder.setDisableAlpha(0.0f);
        viewHolder.setUnselectedAlpha(0.0f);
        viewHolder.setSelectedAlpha(outBorderAlpha);

        EditorMenuItemView itemView = getMenuItemView(viewHolder);
        if (itemView != null) {
            itemView.setForceDrawOutBorder(true);
            // getItemViewType gives type 0 only to position 0, so only the first item's holder
            // receives this listener.
            if (type == 0) {
                viewHolder.setPressAnimListener(new JobConvertAnimCallbackAdapter(this, itemView, 6));
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate type keeps the holder carrying the press listener from being recycled for
        // other positions.
        return position == 0 ? 0 : 1;
    }
}
