/*
 * RecyclerView adapter for video effect items in the editor menu. Each row is first bound by the
 * base assets adapter, then given the item's name and draw flags. It also gets an icon picked by
 * the effect's position, which is started when it is a frame animation. All rows share one VFX
 * item layout.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;
import com.oplus.gallery.videoeditorpage.video.ui.adapter.EditorAssetsMenuAdapter;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFxUIController;

import java.util.List;

/**
 * FxMenuAdapter 适配器类，用于显示当前列表
 */
public class FxMenuAdapter extends EditorAssetsMenuAdapter<FxItem> {

    public final EditorFxUIController controller;

    /**
    * 初始化
    *
    * @param controller 界面控制器
    * @param context 适配器上下文
    * @param items 当前列表项
    * @param layoutId 资源列表id
    */
    public FxMenuAdapter(EditorFxUIController controller, Context context, List<FxItem> items, int layoutId) {
        super(context, null, layoutId);
        this.controller = controller;
    }

    /**
    * 绑定数据
    *
    * @param holder 视图
    * @param position 当前位置
    * @param item 当前列表项
    */
    @Override
    public void bindData(BaseRecycleViewHolder holder, int position, FxItem item) {
        super.bindData(holder, position, item);
        EditorMenuItemView menuItemView = getMenuItemView(holder);
        // Draw flags are bit masks for the menu item view: the selected value 127 holds every bit
        // of the normal value 47 plus 16 and 64.
        menuItemView.setNormalDrawFlag(47);
        menuItemView.setSelectedDrawFlag(127);
        FxItem fxItem = (FxItem) item;
        TextView nameTextView = getNameTextView(holder);
        nameTextView.setText(fxItem.getName());

        ImageView iconImage = holder.itemView.findViewById(R.id.icon_image);
        final int defaultPosition = EditorFxUIController.DEFAULT_POSITION;
        // Positions 1, 2 and 3 map to the jitter, soul and gorgeous animated drawables; any other
        // position keeps the none drawable set here.
        int id = R.drawable.video_resource_none;
        switch (fxItem.getPosition()) {
            case 1:
                id = R.drawable.video_editor_fx_jitter_anim;
                break;
            case 2:
            id = R.drawable.video_editor_fx_soul_anim;
            break;
            case 3:
                id = R.drawable.video_editor_fx_gorgeous_anim;
                break;
            default:
                break;
        }

        // findViewById returns null when the layout has no icon_image view, and then no icon is
        // set or started.
        if (iconImage != null) {
            iconImage.setImageResource(id);
            // Only an AnimationDrawable is started; a static drawable such as the none icon is
            // shown as set.
            if (iconImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) iconImage.getDrawable()).start();
            }
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        // Every position uses the same layout, whatever its item.
        return R.layout.videoeditor_editor_menu_vfx_item_layout;
    }
}
