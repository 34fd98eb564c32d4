/*
 * Binds music entries into the editor's music menu, combining each MusicItem with download state
 * from the MusicSourceManager singleton and the controller's local-music check. bindData decides
 * the border, progress ring, center download icon, foreground tint and selected state.
 * createViewHolder sets up border animations that show only when an item is selected.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorMusicUIController;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.video.ui.adapter.EditorAssetsMenuAdapter;

import java.util.List;

public class MusicMenuAdapter extends EditorAssetsMenuAdapter<MusicItem> {
    public final EditorMusicUIController controller;
    /**
     * Alpha channel of the outer border stroke color scaled to 0..1, used as the selected border
     * alpha; for example, a color alpha of 128 gives 128 / 255, about 0.5.
     */
    public float borderAlpha = (1.0f
            * (Color.alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color))))
            / 255.0f;
    public int maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);

    public MusicMenuAdapter(EditorMusicUIController editorMusicUIController
            , Context context, List<MusicItem> list, int i) {
        super(context, list, i);
        controller = editorMusicUIController;
    }

    @Override
    public void bindData(BaseRecycleViewHolder baseRecycleViewHolder,
                         int i, MusicItem editorMenuItemViewData) {
        super.bindData(baseRecycleViewHolder, i, editorMenuItemViewData);
        MusicItem musicItem = (MusicItem)editorMenuItemViewData;
        TextView nameTextView = getNameTextView(baseRecycleViewHolder);
        EditorMenuItemView menuItemView = getMenuItemView(baseRecycleViewHolder);
        // Items whose source path is exactly "None" or "local" are drawn without a border; every
        // other item gets one.
        if (TextUtils.equals(musicItem.getSourcePath(), "None")
                || TextUtils.equals(musicItem.getSourcePath(), "local")) {
            menuItemView.setDrawBorder(false);
        } else {
            menuItemView.setDrawBorder(true);
        }
        boolean selected = false;
        COUICircularProgressBar progressBar = baseRecycleViewHolder
                .itemView.findViewById(com.oplus.gallery.videoeditorpage.R.id.download_progress_bar);
        nameTextView.setSelected(!EditorMusicUIController.isLocalMusicAt(controller, i) && musicItem.isSelected());
        menuItemView.setSelected(!EditorMusicUIController.isLocalMusicAt(controller, i) && musicItem.isSelected());
        nameTextView.setText(musicItem.getName());
        boolean isAutoDownload = MusicSourceManager.getInstance().isAutoDownload(musicItem.getMusicId());
        // Need-download comes from the manager's copy of the music when it has one, and falls back
        // to the bound item's own flag.
        MusicItem musicInfo = MusicSourceManager.getInstance().getMusic(musicItem.getMusicId());
        boolean isNeedDownloadFile = musicInfo != null
                ? musicInfo.isNeedDownloadFile() : musicItem.isNeedDownloadFile();
        int downloadProgress = MusicSourceManager.getInstance()
                .getDownloadProgress(musicItem.getMusicId());
        boolean drawForeground;
        // The progress ring shows only for a non-auto download that is still needed, with progress
        // from 0 to 99. For example, progress 40 shows the ring at 40 and tints the foreground,
        // while -1 or 100 hides it.
        if (isAutoDownload || !isNeedDownloadFile || downloadProgress < 0 || downloadProgress >= 100) {
            progressBar.setVisibility(View.GONE);
            drawForeground = false;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(downloadProgress);
            drawForeground = true;
        }
        menuItemView.setIconResource(com.oplus.gallery.videoeditorpage.R.drawable.videoeditor_ic_downloadable);
        // Auto-download items, and items that still need download with no progress yet (below 0),
        // show the center download icon and force the foreground tint on even when the ring is
        // hidden.
        if (isAutoDownload || (isNeedDownloadFile && downloadProgress < 0)) {
            menuItemView.setDrawCenterIcon(true);
            drawForeground = true;
        } else {
            menuItemView.setDrawCenterIcon(false);
        }
        menuItemView.setDrawForegroundColor(drawForeground);
        // Final selection needs the item's selected flag, no pending download and isLocalMusicAt
        // returning false for this position; it overrides the menuItemView selection set earlier
        // in the method.
        if (musicItem.isSelected() && !isNeedDownloadFile && !EditorMusicUIController.isLocalMusicAt(controller, i)) {
            selected = true;
        }
        menuItemView.setSelected(selected);
        // Selected items take state 1, all others state 2.
        BaseRecycleViewHolderKt.setViewSelectedState(baseRecycleViewHolder, !selected ? 2 : 1);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View view, int i) {
        EditorMenuItemBorderAnimViewHolder editorMenuItemBorderAnimViewHolder
                = new EditorMenuItemBorderAnimViewHolder(view,
                new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimEnable(true);
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder);
        // Disabled and unselected alpha are both 0, so the outer border appears only in the
        // selected state.
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0.0f);
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(borderAlpha);
        EditorMenuItemView menuItemView = getMenuItemView(editorMenuItemBorderAnimViewHolder);
        if (menuItemView != null) {
            menuItemView.setForceDrawOutBorder(true);
            // Only view type 0, which getItemViewType gives the first and last positions, receives
            // the press-animation listener built from this adapter, the menu item view and 4.
            if (i == 0) {
                editorMenuItemBorderAnimViewHolder.setPressAnimListener(new JobConvertAnimCallbackAdapter(this,
                        menuItemView, 4));
            }
        }
        return editorMenuItemBorderAnimViewHolder;
    }

    @Override
    public int getItemViewType(int i) {
        // The first and last items use the edge item type.
        return (i == 0 || i == getItemCount() - 1) ? 0 : 1;
    }
}
