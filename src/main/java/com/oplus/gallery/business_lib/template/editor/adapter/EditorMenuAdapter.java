/*
 * Concrete menu adapter that binds EditorMenuItemViewData items into a fixed layout of name text,
 * icon view, tip text and color dot. Each holder is created as an EditorAnimViewHolder with an
 * EditorPressAnimation, then gets a touch listener that drives the press effect on its icon view.
 * bindData copies text, color, image, icon, progress and center text from the item to the views,
 * and sizes the name text by the adapter's orientation.
 */
package com.oplus.gallery.business_lib.template.editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.aiunit.vision.PressAnimationTouchListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.List;

public class EditorMenuAdapter<T extends EditorMenuItemViewData> extends BaseRecyclerAdapter<T> {
    /**
     * Resolved once from the base_white color and used whenever an item's text color is 0.
     */
    public final int mDefaultTextColor;

    public EditorMenuAdapter(Context context, List<T> data) {
        super(context, data);
        mDefaultTextColor = context.getResources().getColor(R.color.base_white, null);
    }

    @Override
    public BaseRecycleViewHolder createViewHolder(View itemView, int type) {
        // The press animation is set up once per holder here rather than on each bind.
        BaseRecycleViewHolder viewHolder = new EditorAnimViewHolder(itemView, null, new EditorPressAnimation());
        setSupportPressAnim(viewHolder);
        return viewHolder;
    }
    
    public TextView getNameTextView(BaseRecycleViewHolder holder) {
        return holder.findViewById(R.id.base_editorMenuItem_item_name);
    }

    public EditorMenuItemView getMenuItemView(BaseRecycleViewHolder holder) {
        return holder.findViewById(R.id.base_editorMenuItem_item_icon);
    }

    public View getDotView(BaseRecycleViewHolder holder) {
        return holder.findViewById(R.id.base_color_dot);
    }

    public TextView getMasterTextView(BaseRecycleViewHolder holder) {
        return holder.findViewById(R.id.base_editorMenuItem_item_tip);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.base_editor_menu_item_layout;
    }

    @Override
    public void bindData(BaseRecycleViewHolder holder, int position, T data) {
        RelativeLayout convertView = (RelativeLayout) holder.itemView;
        // The row takes the item's own view id, so its id changes when the holder is rebound to
        // another item.
        convertView.setId(data.getViewId());
        TextView nameTextView = getNameTextView(holder);
        // A string resource id wins over raw text; 0 means getText() is used instead.
        if (data.getTextId() != 0) {
            nameTextView.setText(data.getTextId());
        } else {
            nameTextView.setText(data.getText());
        }
        if (data.getTextColor() != 0) {
            nameTextView.setTextColor(data.getTextColor());
        } else {
            nameTextView.setTextColor(mDefaultTextColor);
        }
        ViewGroup.LayoutParams layoutParams = nameTextView.getLayoutParams();
        int layoutParamsHeight = R.dimen.base_editor_menu_item_text_height;
        // Orientation 1 lets the name wrap to its content; any other value uses the fixed
        // base_editor_menu_item_text_height dimension.
        if (getOrientation() == 1) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(layoutParamsHeight);
        }
        nameTextView.setLayoutParams(layoutParams);

        View dotView = getDotView(holder);
        if (dotView != null) {
            // INVISIBLE rather than GONE keeps the dot's space, so the layout doesn't shift.
            dotView.setVisibility(data.isTopTipsShow() ? View.VISIBLE : View.INVISIBLE);
        }

        EditorMenuItemView menuItemView = getMenuItemView(holder);

        menuItemView.setNormalDrawFlag(43);

        menuItemView.setSelectedDrawFlag(63);

        Bitmap image = data.getImage();
        // A null image, like an icon id of 0 below, leaves whatever the recycled view showed
        // before.
        if (image != null) {
            menuItemView.setImageBitmap(image, null);
        }

        int iconResId = data.getIconResId();
        if (iconResId != 0) {
            menuItemView.setIconResource(iconResId);
        } 
        menuItemView.setDrawBackgroundColor(true);
        menuItemView.setDrawForegroundColor(true);

        menuItemView.setCenterText(data.getCenterText());
        // When progress has moved since it was last recorded, the view animates from the old value
        // to the new one; otherwise it is set directly, forced to 0 for disable-style items.
        // Example: old 20 and new 60 animates from 20 to 60; old and new both 60 shows 60, or 0
        // when disabled.
        if (data.getLoadProgress() != data.getOldLoadProgress()) {
            menuItemView.setProgressAnim(data.getOldLoadProgress(), data.getLoadProgress());
        } else {
            menuItemView.setProgress(!data.isDisableStyle() ? data.getLoadProgress() : 0);
        }

        // The center icon is drawn only when there is no center text, so the two never overlap.
        menuItemView.setDrawCenterIcon(TextUtils.isEmpty(data.getCenterText()));
        menuItemView.setTextColor(data.getTextColor());
    }

    /***
     * 获取执行动效的 View
     * @param view view
     * @return 执行动效的view
     */
    public final View getAnimItemView(View view) {
        // Prefers the icon view inside a row as the animated view, and falls back to the view
        // itself.
        if (view instanceof ViewGroup) {
            View menuItemView = view.findViewById(R.id.base_editorMenuItem_item_icon);
            if (menuItemView != null) {
                return menuItemView;
            }
        }
        return view;
    }

    /** 给需要响应按压动效的 item 设置 touch 监听
     * @param viewHolder 响应动效区域对应的 holder
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setSupportPressAnim(BaseRecycleViewHolder viewHolder) {
        View view = viewHolder.itemView;
        // A holder that doesn't implement IPressAnimation gets only a debug log and no touch
        // listener.
        if (viewHolder instanceof IPressAnimation) {
            IPressAnimation holder = (IPressAnimation) viewHolder;
            holder.setPressAnimView(getAnimItemView(view));
            view.setOnTouchListener(new PressAnimationTouchListener(viewHolder, 0));
        } else {
            GLog.d("EditorMenuAdapter", "setSupportPressAnim: holder need implement interface IPressAnimation");
        }
    }
}
