/*
 * Shows photo items as thumbnails in a menu with a selectable border. Each holder gets an
 * alpha-animated foreground border, and the animation drives its opacity through updateAnimValue.
 * bindData turns the item's file path into a uri, shows a cached thumbnail or starts a load, and
 * sets the selected state from the item.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garberex.appcompat.theme.COUIThemeUtils;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPhotoBorderAnimation;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.PhotoItem;

import java.util.List;

public class PhotoMenuDataAdapter extends BaseRecyclerAdapter<PhotoItem> {
    public PhotoMenuDataAdapter(Context context, List<PhotoItem> data) {
        super(context, data);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(@NonNull View view, int viewType) {
        EditorViewAlphaAnimViewHolder holder = new EditorViewAlphaAnimViewHolder(view,
                new EditorPhotoBorderAnimation(), null) {
            // Looked up once per holder, so each animation frame reaches the border foreground
            // without a view search.
            public ImageView mIconImage = itemView.findViewById(R.id.icon_image);

            @Override
            public void updateAnimValue(@NonNull Object value) {
                // Animation values arrive as Object; only Integer values are applied, as the
                // drawable's alpha.
                if (value instanceof Integer) {
                    Drawable borderDrawable = mIconImage.getForeground();
                    if (borderDrawable != null) {
                        borderDrawable.setAlpha((Integer) value);
                    }
                }
            }
        };

        ImageView imageView = (ImageView) holder.findViewById(R.id.icon_image);
        // The border drawable and theme colour are only wired up when both the drawable and the
        // image view exist; otherwise the holder is returned without the selection animation set
        // up.
        Drawable foregroundDrawable = mContext.getDrawable(R.drawable.videoeditor_memories_editor_menu_photo_item_foreground);
        if (foregroundDrawable != null && imageView != null) {
            int selectedColor = COUIThemeUtils.getThemeAttrColor(view.getContext(),
                    com.oplus.gallery.foundation.ui.R.attr.gColorPrimary);
            int alpha = Color.alpha(selectedColor);
            foregroundDrawable.setAlpha(alpha);
            imageView.setForeground(foregroundDrawable);
            holder.setSelectedAnimEnable(true);
            holder.setSelectedAnimView(holder);
            // Unselected and disabled states hide the border fully. The selected state uses the
            // theme colour's own opacity, e.g. alpha 255 gives 1.0 and alpha 128 gives about 0.5.
            holder.setUnselectedAlpha(0.0f);
            holder.setDisableAlpha(0.0f);
            holder.setSelectedAlpha(alpha * 1.0f / 255.0f);
        }

        return holder;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.videoeditor_memories_editor_photo_menu_item_layout;
    }

    @Override
    public void bindData(
            BaseRecycleViewHolder viewHolder,
            int position, PhotoItem photoItem) {
        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.icon_image);
        MediaInfo mediaInfo = new MediaInfo(mContext, photoItem.getFilePath());
        String uri = mediaInfo.mUri;
        // The uri is stored on the view before the cache lookup or load task, so the view records
        // the uri it is currently bound to.
        imageView.setTag(uri);

        Bitmap thumbCache = MemoriesManager.getThumbnailCache(uri);
        GLog.d("PhotoMenuDataAdapter", "bindData position = " + position
                + ", imageView.uri = " + imageView.getTag() + ", uri = " + uri + ", bmp = " + thumbCache);
        // A cached bitmap is shown at once; otherwise the load task is given the view to fill in.
        if (thumbCache != null) {
            imageView.setImageBitmap(thumbCache);
        } else {
            MemoriesManager.loadThumbnailTask(mediaInfo, imageView);
        }

        // 1: 选中, 2: 未选中
        BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, photoItem.isSelected() ? 1 : 2);
    }
}
