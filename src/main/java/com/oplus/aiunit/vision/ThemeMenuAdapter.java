/*
 * Binds theme entries into the editor's theme menu, merging a theme's own download progress with
 * that of its song into a single progress value. From that value and the ThemeSourceManager
 * auto-download flag, bindData sets the progress ring, center download icon, foreground tint and
 * selected state. createViewHolder sets up border animations that are visible only when an item is
 * selected.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.garberex.appcompat.progressbar.COUICircularProgressBar;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorThemeUIController;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.video.ui.adapter.EditorAssetsMenuAdapter;

import java.util.List;

public class ThemeMenuAdapter extends EditorAssetsMenuAdapter<ThemeItem> {
    /**
     * Alpha channel of the outer border stroke color divided by 255, used as the selected border
     * alpha; a color alpha of 255 gives 1.0.
     */
    public float borderAlpha = (1.0f
            * (Color.alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)))) / 255.0f;

    public ThemeMenuAdapter(EditorThemeUIController editorThemeUIController
            , Context context, List<ThemeItem> list, int i) {
        super(context, list, i);
    }

    @Override
    public void bindData(BaseRecycleViewHolder baseRecycleViewHolder, int i
            , ThemeItem editorMenuItemViewData) {
        super.bindData(baseRecycleViewHolder, i, editorMenuItemViewData);
        ThemeItem themeItem = (ThemeItem)editorMenuItemViewData;
        EditorMenuItemView menuItemView = getMenuItemView(baseRecycleViewHolder);
        COUICircularProgressBar progressBar = baseRecycleViewHolder
                .itemView.findViewById(com.oplus.gallery.videoeditorpage.R.id.download_progress_bar);
        boolean isNeedDownloadFile = themeItem.isNeedDownloadFile();
        int downloadProgress = MusicSourceManager.getInstance().getDownloadProgress(themeItem.getSongId());
        int themeDownloadProgress = ThemeSourceManager.getInstance().getDownloadProgress(themeItem.getThemeId());
        int selectedState = -1;
        // The song download fills the first half of the progress, the theme download the second half.
        downloadProgress = themeDownloadProgress == -1 ? downloadProgress != -1 ? downloadProgress / 2 : -1 : (themeDownloadProgress / 2) + 50;
        boolean isAutoDownload = ThemeSourceManager.getInstance().isAutoDownload(themeItem.getThemeId());
        boolean drawForeground;
        // The ring shows only for a non-auto theme that still needs download, with merged progress
        // from 0 to 99; theme progress 100 merges to 100 and hides it.
        if (isAutoDownload || !isNeedDownloadFile || downloadProgress < 0 || downloadProgress >= 100) {
            progressBar.setVisibility(View.GONE);
            drawForeground = false;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(downloadProgress);
            drawForeground = true;
        }
        menuItemView.setIconResource(com.oplus.gallery.videoeditorpage.R.drawable.videoeditor_ic_downloadable);
        // Auto-download themes, and themes that still need download with merged progress below 0,
        // show the center icon and force the foreground tint on even with the ring hidden.
        if (isAutoDownload || (isNeedDownloadFile && downloadProgress < 0)) {
            menuItemView.setDrawCenterIcon(true);
            drawForeground = true;
        } else {
            menuItemView.setDrawCenterIcon(false);
        }
        menuItemView.setDrawForegroundColor(drawForeground);
        // Selection needs the item's selected flag and no pending download; selectedState stays -1
        // otherwise, and the holder gets state 1 or 2 by the same test.
        if (themeItem.isSelected() && !isNeedDownloadFile) {
            selectedState = 1;
        }
        menuItemView.setSelected(selectedState == 1);
        BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, themeItem.isSelected() && !isNeedDownloadFile ? 1 : 2);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View view, int i) {
        EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder
                = new EditorMenuItemBorderAnimViewHolder(view,
                new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimEnable(true);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder);
        // Disabled and unselected alpha are both 0, so the outer border shows only in the selected
        // state.
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(borderAlpha);
        return editorMenuItemBorderAnimViewHolder;
    }
}
