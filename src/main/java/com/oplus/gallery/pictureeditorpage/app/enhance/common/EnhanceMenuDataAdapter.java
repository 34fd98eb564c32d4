/*
 * Binds text-enhance entries to menu items whose icon border shows only when selected. Each holder
 * gets border and press animations, with alpha 0 when unselected or disabled and the alpha of the
 * border stroke colour when selected. bindData draws the thumbnail, name and selection state and
 * sets the name's height by orientation. For that reason a change of orientation rebinds every
 * item.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.widget.IOrientable;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry;
import com.oplus.gallery.pictureeditorpage.common.adapter.BaseEditRecycleAdapter;

import java.util.List;

public class EnhanceMenuDataAdapter extends BaseEditRecycleAdapter<TextEnhanceEntry> implements IOrientable {
    /**
     * Alpha channel of the border colour scaled to the 0..1 range; for example, an alpha of 51
     * gives 0.2.
     */
    public float selectedAlpha;
    /**
     * In bindData, 0 selects the plain text-height dimension and any other value selects the
     * _vertical one.
     */
    public int orientation = 0;

    public EnhanceMenuDataAdapter(Context context, List<TextEnhanceEntry> appDatas) {
        super(context, appDatas);
        int borderColor = context.getColor(R.color.base_editor_menu_item_out_border_stroke_color);
        selectedAlpha = Color.alpha(borderColor) * 1.0F / 255.0F;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return com.oplus.gallery.photoeditor.R.layout.picture3d_enhance_menu_item_layout;
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View itemView, int itemType) {
        EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder = new EditorMenuItemBorderAnimViewHolder(itemView,
                new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimEnable(true);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder);
        // Alpha 0 for the disabled and unselected states hides the border, so it is seen only at
        // selectedAlpha when the item is selected.
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0);
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0);
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(selectedAlpha);

        EditorMenuItemView menuItemView = itemView.findViewById(R.id.base_editorMenuItem_item_icon);
        if (menuItemView != null) {
            menuItemView.setForceDrawOutBorder(true);
        }
        return editorMenuItemBorderAnimViewHolder;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int orientation) {
        // An unchanged value returns early and skips a needless full rebind; a new value calls
        // notifyDataSetChanged because each item's text height depends on orientation.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(BaseRecycleViewHolder holder, int position, TextEnhanceEntry appData) {
        View itemView = holder.itemView;
        TextView textView = itemView.findViewById(com.oplus.gallery.photoeditor.R.id.item_name);
        EditorMenuItemView iconView = itemView.findViewById(R.id.base_editorMenuItem_item_icon);
        iconView.setNormalDrawFlag(41);
        iconView.setSelectedDrawFlag(105);
        // A fresh id is generated on every bind, so an item's view id changes each time it is
        // rebound.
        itemView.setId(View.generateViewId());
        iconView.setImageBitmap(appData.getThumbnail(), null);
        textView.setText(appData.getNameId());
        // Selection compares the adapter position with mCurrentSelection; the text, icon and
        // holder all follow this single flag, and the holder state is set to 1 or 2.
        boolean isSelected = position == mCurrentSelection;
        textView.setSelected(isSelected);
        iconView.setSelected(isSelected);
        BaseRecycleViewHolderKt.setViewSelectedState(holder,
                isSelected ? 1 : 2);
        int textViewHeight;
        if (getOrientation() == 0) {
            textViewHeight = com.oplus.gallery.photoeditor.R.dimen.picture3d_enhance_text_menu_item_text_height;
        } else {
            textViewHeight = com.oplus.gallery.photoeditor.R.dimen.picture3d_enhance_text_menu_item_text_height_vertical;
        }
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // The chosen dimension resource is converted to pixels and applied as the height of the
        // name view.
        layoutParams.height = mContext.getResources().getDimensionPixelOffset(textViewHeight);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isSelectable(BaseRecycleViewHolder baseRecycleViewHolder) {
        // Every item is selectable, whatever its holder.
        return true;
    }

    @Override
    public boolean supportUnselected() {
        // Returns false, so this adapter reports no support for an unselected state.
        return false;
    }
}
