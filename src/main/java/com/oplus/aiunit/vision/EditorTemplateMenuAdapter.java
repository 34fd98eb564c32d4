/*
 * Adapter for the video template picker. The item at position 0 has its own view type, draws no
 * border, and is the only type given a press listener. For every other item, bindData shows the
 * template's name and icon. It then works out whether a download is in progress, whether to draw
 * the download icon and foreground, and whether the item may appear selected. The outer border
 * animation uses the same alpha scaling as the other editor menus.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.progressbar.COUICircularProgressBar;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.resource.imageloader.ImageIconLoader;
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem;
import com.oplus.gallery.videoeditorpage.template.data.Template;
import com.oplus.gallery.videoeditorpage.video.ui.adapter.EditorAssetsMenuAdapter;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorTemplateUIController;

import java.util.List;

public class EditorTemplateMenuAdapter extends EditorAssetsMenuAdapter<Template> {
    public float borderAlpha;
    public int maskColor;

    public EditorTemplateMenuAdapter(EditorTemplateUIController editorTemplateUIController, Context context, List<Template> list, int i) {
        super(context, null, i);
        this.maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
        // The alpha channel is mapped from 0 to 255 onto 0 to 1; an alpha of 255 gives 1.0.
        this.borderAlpha = (Color.alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)) * 1.0f) / 255.0f;
    }

    @Override
    public void bindData(BaseRecycleViewHolder baseRecycleViewHolder, int i, Template editorMenuItemViewData) {
        super.bindData(baseRecycleViewHolder, i, editorMenuItemViewData);
        Template template = (Template) editorMenuItemViewData;
        EditorMenuItemView menuItemView = getMenuItemView(baseRecycleViewHolder);
        // Position 0 never draws the border; all later positions do.
        menuItemView.setDrawBorder(i > 0);
        TextView nameTextView = getNameTextView(baseRecycleViewHolder);
        COUICircularProgressBar cOUICircularProgressBar = (COUICircularProgressBar) baseRecycleViewHolder.itemView.findViewById(com.oplus.gallery.videoeditorpage.R.id.download_progress_bar);
        BaseItem templateItem = template.getTemplateItem();
        // On this early return the name, icon, progress bar and selection keep whatever an earlier
        // bind set on this recycled view; only the border flag is updated.
        if (templateItem == null) {
            GLog.e("EditorTemplateUIController", "bindData. templateItem is null.");
            return;
        }
        nameTextView.setText(templateItem.getName());
        ImageIconLoader.getInstance().startLoader(templateItem, menuItemView);
        boolean isNeedDownloadFile = templateItem.isNeedDownloadFile();
        int progress = template.getProgress();
        // Progress counts only in the range 1 to 100, and only when the file still needs
        // downloading; progress 0 or 101 hides the bar, and 50 shows it at 50.
        boolean z = progress > 0 && progress <= 100 && isNeedDownloadFile;
        if (z) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            cOUICircularProgressBar.setVisibility(0);
            cOUICircularProgressBar.setProgress(progress);
        } else {
            cOUICircularProgressBar.setVisibility(8);
        }
        // The icon is always assigned; whether it is drawn is decided just below.
        menuItemView.setIconResource(com.oplus.gallery.videoeditorpage.R.drawable.videoeditor_ic_downloadable);
        // Show the download icon only for downloadable items that are not downloading yet.
        if (!isNeedDownloadFile || cOUICircularProgressBar.getVisibility() != 8) {
            menuItemView.setDrawCenterIcon(false);
        } else {
            menuItemView.setDrawCenterIcon(true);
            // Forcing z here means the foreground is drawn both while downloading and for idle
            // downloadable items. For example, needs download with progress 0 gives icon plus
            // foreground; with progress 40 it gives bar plus foreground; no download needed gives
            // neither.
            z = true;
        }
        menuItemView.setDrawForegroundColor(z);
        // A template that still needs downloading is never shown as selected, even if its data is
        // marked selected.
        boolean z2 = editorMenuItemViewData.isSelected() && !isNeedDownloadFile;
        menuItemView.setSelected(z2);
        BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, !z2 ? 2 : 1);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View view, int i) {
        EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder = new EditorMenuItemBorderAnimViewHolder(view, new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimEnable(true);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder);
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(this.borderAlpha);
        EditorMenuItemView menuItemView = getMenuItemView(editorMenuItemBorderAnimViewHolder);
        if (menuItemView != null) {
            menuItemView.setForceDrawOutBorder(true);
            // The press listener is attached only when i is 0.
            if (i == 0) {
                editorMenuItemBorderAnimViewHolder.setPressAnimListener(new JobConvertAnimCallbackAdapter(this, menuItemView, 10));
            }
        }
        return editorMenuItemBorderAnimViewHolder;
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 maps to type 0 and every other position to type 1, which lets
        // createViewHolder treat the first item differently.
        return i == 0 ? 0 : 1;
    }
}
