/*
 * Binds the rotate/clip editor's ratio options as COUIChip items in a RecyclerView, using one
 * layout for every view type. Each TextViewData supplies the label and the chip's view id. The
 * label comes from a string resource when the text id is non-zero and from plain text otherwise.
 * After the base adapter binds a position, the chip's checked state is set from its selected
 * state.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.chip.COUIChip;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.data.BaseViewData;
import com.oplus.gallery.business_lib.template.editor.data.TextViewData;
import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipUIController;

import java.util.List;

public class RotateClipRatioAdapter extends BaseRecyclerAdapter {

    public RotateClipRatioAdapter(EditorRotateClipUIController controller, Context context, List list) {
        super(context, list);
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
    public void bindData(@NonNull BaseRecycleViewHolder holder, int position, @NonNull BaseViewData viewData) {
        // Assumes every list item is a TextViewData and every item view is a COUIChip. Any other
        // type throws ClassCastException.
        TextViewData textData = (TextViewData) viewData;
        COUIChip chip = (COUIChip) holder.itemView;
        if (textData.getTextId() != 0) {
            chip.setText(textData.getTextId());
        } else {
            chip.setText(textData.getText());
        }
        // The id comes from the data, so a recycled chip takes the id of the item it now shows.
        chip.setId(textData.getViewId());
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
    public int getItemLayoutId(int viewType) {
        return com.oplus.gallery.photoeditor.R.layout.picture3d_editor_rotate_clip_ratio_menu_item_layout;
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // This RecyclerView entry point casts the holder and repeats the steps of the typed
        // overload rather than calling it.
        BaseRecycleViewHolder holder = (BaseRecycleViewHolder) viewHolder;
        super.onBindViewHolder(holder, position);
        COUIChip chip = (COUIChip) holder.itemView;
        // Reads isSelected only after super has bound the position, so the checked state follows
        // the selection as it stands after binding.
        chip.setChecked(chip.isSelected());
    }

    @Override // com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        COUIChip chip = (COUIChip) holder.itemView;
        chip.setChecked(chip.isSelected());
    }
}
