/*
 * Sets the background color of one editor menu item as an animation reports progress. On each
 * update the color is recomputed from the progress and from a color resource picked by the item's
 * current state, so a change in selection during the animation shows on the next frame.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus;

public final class MenuItemColorAnimListener implements AnimationUpdateListener {
    public final EditorMenuAdapter controller;
    public final EditorMenuItemViewData itemData;
    public final EditorMenuItemView itemView;

    public MenuItemColorAnimListener(EditorMenuAdapter adapter, EditorMenuItemViewData editorMenuItemViewData, EditorMenuItemView editorMenuItemView) {
        this.controller = adapter;
        this.itemData = editorMenuItemViewData;
        this.itemView = editorMenuItemView;
    }

    @Override // com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
    public final void onUpdateProgress(float progress) {
        EditorMenuAdapter adapter = this.controller;
        EditorMenuItemViewData data = this.itemData;
        EditorMenuItemView view = this.itemView;
        // Loading items keep their current background while animating.
        if (data.getStatus() != ItemStatus.LOADING) {
            if (data.isSelectable() && data.isSelected()) {
                // Selected, selectable items use the blue border color resource, which is passed
                // with the progress to getAnimAlphaColor.
                view.setItemBackgroundColor(EditorUIConfig.getAnimAlphaColor(progress, view.getContext().getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_out_border_color_blue)));
            } else {
                // Items that are unselected or not selectable use the mask color resource instead,
                // with the same progress.
                view.setItemBackgroundColor(EditorUIConfig.getAnimAlphaColor(progress, view.getContext().getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask)));
            }
        }
    }
}
