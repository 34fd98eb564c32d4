/*
 * Binds song items into the video editor's menu list. createViewHolder sets up the border and
 * press animations on each holder. bindData then sets each item's border, download progress,
 * center icon, foreground tint and selection from the item's fields and the controller.
 * getItemViewType gives the first and last positions their own view type.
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
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;
import com.oplus.gallery.videoeditorpage.video.ui.adapter.EditorAssetsMenuAdapter;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSongUIController;

import java.util.List;

public class EditorSongMenuAdapter extends EditorAssetsMenuAdapter<SongItem> {

    /**
     * The color's alpha channel (0 to 255) is scaled to 0 to 1 for the selected border, so an
     * alpha of 51 gives 0.2. Java runs these initializers after super(...) returns, so they read
     * mContext as the superclass constructor left it.
     */
    public float outBorderAlpha = Color
            .alpha(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)) * 1.0F
            / 255;
    public int maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
    public final EditorSongUIController uiController;

    public EditorSongMenuAdapter(EditorSongUIController controller, final Context context,
            final List loadingListeners, final int fadeType) {
        super(context, null, fadeType);
        uiController = controller;
    }

    @Override
    public void bindData(final BaseRecycleViewHolder holder, final int position, final SongItem itemData) {
        super.bindData(holder, position, itemData);

        SongItem songItem = (SongItem) itemData;
        TextView nameText = getNameTextView(holder);
        EditorMenuItemView menuItemView = getMenuItemView(holder);
        // Items whose resource path counts as local draw no border; every other item does.
        boolean isLocalRes = TextUtils.equals(songItem.getResourcePath(), "")
                || TextUtils.equals(songItem.getResourcePath(), "local");
        menuItemView.setDrawBorder(!isLocalRes);

        COUICircularProgressBar downloadProgressBar = holder.itemView
                .findViewById(com.oplus.gallery.videoeditorpage.R.id.download_progress_bar);

        // The last position is never shown as selected, whatever the item says.
        boolean isSelected = !EditorSongUIController.isLastItem(uiController, position) && itemData.isSelected();
        nameText.setSelected(isSelected);
        menuItemView.setSelected(isSelected);
        boolean needDownload = songItem.isNeedDownloadFile();
        int progress = songItem.getProgress();
        boolean isDrawForegroundColor = false;
        // Branch order matters: a progress of -1 resets the bar only when the bar already shows
        // progress, and with the bar at 0 the case falls to the last branch. A progress of 0 to
        // 100 shows the bar only for items that still need a download.
        if (downloadProgressBar.getProgress() > 0 && progress == -1) {
            // 下载失败时将进度恢复为0
            downloadProgressBar.setProgress(0, false);
        } else if (progress >= 0 && progress <= 100 && needDownload) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(progress);
            isDrawForegroundColor = true;
        } else {
            // Every remaining case posts the deferred action for the bar 300 ms later and does not
            // change the bar now.
            menuItemView.postDelayed(new DeferredActionRunnable(downloadProgressBar, 2), 300);
        }

        menuItemView.setIconResource(com.oplus.gallery.videoeditorpage.R.drawable.videoeditor_ic_downloadable);
        // Visibility is checked after the branch above, so a bar made visible in this bind
        // suppresses the download icon; the icon shows only for a needed download whose bar is
        // gone.
        if (needDownload && downloadProgressBar.getVisibility() == View.GONE) {
            menuItemView.setDrawCenterIcon(true);
            isDrawForegroundColor = true;
        } else {
            menuItemView.setDrawCenterIcon(false);
        }

        menuItemView.setDrawForegroundColor(isDrawForegroundColor);
        // Selection is recomputed to also exclude items that still need a download; this overrides
        // the menu view's earlier state, while the name text keeps the first value.
        isSelected = itemData.isSelected() && !needDownload
                && !EditorSongUIController.isLastItem(uiController, position);
        menuItemView.setSelected(isSelected);
        BaseRecycleViewHolderKt.setViewSelectedState(holder, isSelected ? 1 : 2);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View itemView, int position) {
        EditorMenuItemBorderAnimViewHolder holder = new EditorMenuItemBorderAnimViewHolder(itemView,
                new EditorMenuItemBorderAnimation(), new EditorPressAnimation());
        setSupportPressAnim(holder);

        // Disabled and unselected states make the border fully transparent, and the selected state
        // uses outBorderAlpha.
        holder.setSelectedAnimEnable(true);
        holder.setSelectedAnimView(holder);
        holder.setDisableAlpha(0F);
        holder.setUnselectedAlpha(0F);
        holder.setSelectedAlpha(outBorderAlpha);

        final EditorMenuItemView menuItemView = getMenuItemView(holder);
        if (menuItemView != null) {
            menuItemView.setForceDrawOutBorder(true);

            // Only a call whose argument is 0 gets the press animation listener tied to this
            // adapter and the menu view.
            if (position == 0) {
                holder.setPressAnimListener(new JobConvertAnimCallbackAdapter(this, menuItemView, 9));
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        // With five items, positions 0 and 4 get type 0 and positions 1 to 3 get type 1; a single
        // item gets type 0.
        if (position == 0 || position == getItemCount() - 1) {
            type = 0;
        }
        return type;
    }
}
