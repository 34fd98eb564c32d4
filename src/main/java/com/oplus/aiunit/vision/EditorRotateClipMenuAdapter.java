/*
 * Menu adapter for the rotate and clip options. Each row gets a view holder with border and press
 * animations. The outer border is forced on but is visible only when the item is selected, at an
 * alpha taken from a colour resource. On bind, fixed draw flags are applied and the holder's
 * selected state is synced with the view.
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
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorRotateClipUIController;

import java.util.List;

public class EditorRotateClipMenuAdapter extends EditorMenuAdapter<EditorMenuItemViewData> {
    public float borderAlpha;
    public int maskColor;

    public EditorRotateClipMenuAdapter(EditorRotateClipUIController editorRotateClipUIController, Context context, List<EditorMenuItemViewData> list) {
        super(context, list);
        this.maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
        // The colour's alpha channel (0 to 255) is scaled to 0 to 1; for example, alpha 128 gives
        // 128 / 255, about 0.502.
        this.borderAlpha = (Color.alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)) * 1.0f) / 255.0f;
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View view, int i) {
        EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder = new EditorMenuItemBorderAnimViewHolder(view, new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimEnable(true);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder);
        // Disabled and unselected alphas of 0 hide the outer border, so it only appears, at
        // borderAlpha, on the selected item.
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(this.borderAlpha);
        // The item view may be null here, so the forced border is skipped in that case, while the
        // press listener below still receives the possibly null view.
        EditorMenuItemView menuItemView = getMenuItemView(editorMenuItemBorderAnimViewHolder);
        if (menuItemView != null) {
            menuItemView.setForceDrawOutBorder(true);
        }
        editorMenuItemBorderAnimViewHolder.setPressAnimListener(new JobConvertAnimCallbackAdapter(this, menuItemView, 8));
        return editorMenuItemBorderAnimViewHolder;
    }

    @Override
    public void bindData(BaseRecycleViewHolder baseRecycleViewHolder, int i, EditorMenuItemViewData editorMenuItemViewData) {
        // super binds first, so the draw flags set next replace any flags it set, and isSelected
        // reflects the freshly bound view.
        super.bindData(baseRecycleViewHolder, i, editorMenuItemViewData);
        EditorMenuItemView menuItemView = getMenuItemView(baseRecycleViewHolder);
        menuItemView.setNormalDrawFlag(47);
        menuItemView.setSelectedDrawFlag(127);
        // A selected view maps to state 1 and any other to state 2.
        BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, menuItemView.isSelected() ? 1 : 2);
    }
}
