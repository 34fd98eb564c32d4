/*
 * Fills the cells of an editor asset menu from EditorMenuItemViewData by overriding the hooks of
 * EditorMenuAdapter. bindData gives each cell a view id, picks its label text, sets the label
 * height by orientation, and configures the icon view with draw flags, bitmap or icon resource,
 * center text and text color. Items that are also room Item beans additionally start an
 * asynchronous icon load through ImageIconLoader.
 */
package com.oplus.gallery.videoeditorpage.video.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.resource.imageloader.ImageIconLoader;
import com.oplus.gallery.videoeditorpage.resource.room.bean.Item;

import java.util.List;

public class EditorAssetsMenuAdapter<T extends EditorMenuItemViewData> extends EditorMenuAdapter<T> {
    /**
     * Zero means no custom layout was given, so getItemLayoutId falls back to the built-in asset
     * item layout.
     */
    public int itemLayoutId = 0;

    public EditorAssetsMenuAdapter(Context context, List<T> data, int itemLayoutId) {
        super(context, data);
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getItemLayoutId(int position) {
        // For example, a constructor argument of 0 yields the default asset layout, while any
        // nonzero resource id is used for every position.
        return (this.itemLayoutId == 0) ? R.layout.videoeditor_editor_menu_assets_item_layout : this.itemLayoutId;
    }

    @Override
    public EditorMenuItemView getMenuItemView(BaseRecycleViewHolder holder) {
        return holder.findViewById(com.oplus.gallery.basebiz.R.id.base_editorMenuItem_item_icon);
    }

    @Override
    public TextView getNameTextView(BaseRecycleViewHolder holder) {
        return holder.findViewById(com.oplus.gallery.basebiz.R.id.base_editorMenuItem_item_name);
    }

    @Override
    public void bindData(BaseRecycleViewHolder holder, int position, T listItem) {
        ViewGroup itemView = (ViewGroup) holder.itemView;
        // A view id of -1 means none was assigned, so a fresh unique id is generated and the cell
        // still gets an id.
        if (listItem.getViewId() == -1) {
            itemView.setId(View.generateViewId());
        } else {
            itemView.setId(listItem.getViewId());
        }
        TextView name = getNameTextView(holder);
        // Label precedence: a non-empty name wins, then a nonzero string resource id, and
        // otherwise the plain text is used.
        if (listItem.getName() != null && !listItem.getName().isEmpty())
            name.setText(listItem.getName());
        else if (listItem.getTextId() != 0)
            name.setText(listItem.getTextId());
        else
            name.setText(listItem.getText());
        int textHeightId = R.dimen.videoeditor_menu_item_text_height;
        // An orientation value of 1 selects the landscape label height; any other value keeps the
        // default height.
        if (getOrientation() == 1) {
            textHeightId = R.dimen.videoeditor_menu_item_text_height_landscape;
        }
        ViewGroup.LayoutParams textLp = name.getLayoutParams();
        textLp.height = mContext.getResources().getDimensionPixelOffset(textHeightId);
        name.setLayoutParams(textLp);

        EditorMenuItemView view = getMenuItemView(holder);
        view.setNormalDrawFlag(47);
        view.setSelectedDrawFlag(127);

        Bitmap bitmap = listItem.getImage();
        if (bitmap != null) {
            view.setImageBitmap(bitmap, null);
        }
        // When both a bitmap and an icon resource are present, the icon resource is applied
        // second.
        if (listItem.getIconResId() != 0)
            view.setIconResource(listItem.getIconResId());

        view.setDrawBackgroundColor(true);
        view.setDrawForegroundColor(true);
        view.setCenterText(listItem.getCenterText());
        view.setTextColor(listItem.getTextColor());

        // T is only bounded by EditorMenuItemViewData, so the asynchronous icon load is limited to
        // items that are also Item beans.
        if (listItem instanceof Item) {
            ImageIconLoader.getInstance().startLoader(listItem, view);
        }
        // Foreground color drawing is enabled while the setters above run and switched off again,
        // so every bound cell ends with it disabled.
        view.setDrawForegroundColor(false);
    }
}
