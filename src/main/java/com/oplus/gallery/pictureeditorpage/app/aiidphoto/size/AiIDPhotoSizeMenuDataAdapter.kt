/*
 * Binds a list of photo size entries to selectable cards in a RecyclerView and turns card clicks
 * into listener callbacks. onCreateViewHolder routes each card's clicks to this adapter and sets
 * up its press and selection animations. onBindViewHolder fills in the text, sizes the card for
 * the current orientation and marks the card at currentSelection. onClick reads the holder stored
 * in the view tag, then either asks the listener to show a size panel or to change the size and
 * moves currentSelection, whose setter refreshes the old and new rows. Changing orientation
 * rebinds every row.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.SwitchTouchListener
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.onViewRecycled as recycleBaseViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorSelectedBorderAnimation
import com.oplus.gallery.business_lib.template.editor.widget.IOrientable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

class AiIDPhotoSizeMenuDataAdapter(private val context: Context, private val sizeTemplates: List<PhotoSizeEntry>) :
    RecyclerView.Adapter<AiIDPhotoSizeMenuDataAdapter.PhotoSizeViewHolder>(), View.OnClickListener, IOrientable {
    companion object {
        private const val TAG: String = "AiIDPhotoSizeMenuDataAdapter"
    }

    /**
     * Callbacks raised by onClick. showPanel is called for a custom item that is already selected,
     * or for any item whose width or height is not above zero. changeSize receives the entry and
     * its adapter position when a sized item other than the current selection is clicked.
     */
    interface OnSizeItemClickListener {
        fun showPanel(entry: PhotoSizeEntry)
        fun changeSize(entry: PhotoSizeEntry, index: Int)
    }

    private var orientation: Int = 0

    // 点击监听器
    var sizeItemClickListener: OnSizeItemClickListener? = null

    /**
     * Entry of the last handled click; onClick ignores further clicks on an entry with the same
     * title until resetLastClickedEntry clears it.
     */
    var lastClickedEntry: PhotoSizeEntry? = null

    /**
     * When false, onClick ignores every click.
     */
    var enableSelection = true
    /**
     * Adapter position of the highlighted card, -1 when none. The setter always refreshes the new
     * row, and also the previous row when it differs; e.g. moving from 2 to 5 rebinds rows 5 and
     * 2, so both selected states update.
     */
    var currentSelection = -1
        set(value) {
            val last = field
            field = value
            notifyItemChanged(value)
            if (field != last) {
                notifyItemChanged(last)
            }
        }

    override fun getItemCount(): Int = sizeTemplates.size

    override fun onClick(view: View) {
        // The tag is set in onBindViewHolder, so a view without a holder tag is ignored.
        if (view.tag !is PhotoSizeViewHolder || !enableSelection) {
            return
        }

        val viewHolder = view.tag as PhotoSizeViewHolder
        val entry: PhotoSizeEntry = viewHolder.entry

        //防止同一个item快速点击展开两个子菜单
        val title = entry.title
        // Compared by title, so two entries that share a title count as the same click.
        if (title == lastClickedEntry?.title) {
            return
        }
        lastClickedEntry = entry

        // 如果是自定义尺寸项，显示尺寸选择面板
        if (viewHolder.isSelected && viewHolder.entry.isDiy) {
            sizeItemClickListener?.showPanel(viewHolder.entry)
        } else if (viewHolder.entry.width > 0 && viewHolder.entry.height > 0) {
            val index: Int = viewHolder.bindingAdapterPosition
            // 只有选择不同于当前的项时才触发回调
            if (currentSelection != index) {
                GLog.d(
                    TAG,
                    "selectOrShowPanel index:" + index + ":" + currentSelection
                )
                sizeItemClickListener?.changeSize(
                    viewHolder.entry, index
                )
                // Updated after the callback, so the listener still sees the previous
                // currentSelection while changeSize runs.
                currentSelection = index
            }
        } else {
            // 尺寸尚未设置，显示尺寸选择面板
            sizeItemClickListener?.showPanel(viewHolder.entry)
        }
    }

    /**
     * Until this is called, another click on the last clicked entry is ignored by onClick.
     */
    fun resetLastClickedEntry() {
        lastClickedEntry = null
    }

    override fun setOrientation(orientation: Int) {
        // An unchanged orientation returns early and avoids a full rebind.
        if (this.orientation == orientation) return
        this.orientation = orientation
        // Every row is rebound because card width and text sizes depend on orientation.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: PhotoSizeViewHolder, i: Int) {
        val item = sizeTemplates[i]
        // 将数据对象存入ViewHolder便于在点击事件中使用
        viewHolder.apply {
            entry = item
            // onClick reads this tag to find the holder and its entry.
            itemView.tag = this
            titleText.text = item.title
            // 处理DIY类型的特殊显示
            if (item.isDiy) {
                // 如果是DIY类型，根据宽度和高度决定摘要文本
                if (item.width > 0 && item.height > 0) {
                    // A custom entry shows its summary only once both width and height are above
                    // zero; otherwise the size-setting prompt string is shown.
                    summaryText.text = item.summary
                } else {
                    summaryText.setText(R.string.picture3d_aiidphoto_size_setting)
                }
            } else {
                summaryText.text = item.summary
            }

            // 设置卡片宽度
            val params = itemView.layoutParams
            val titleTextSize: Float
            val summaryTextSize: Float
            // Orientation 0 uses a wrap-content card with the regular text sizes; any other value
            // uses a fixed landscape width and the landscape text sizes.
            if (orientation == 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                titleTextSize =
                    context.resources.getDimension(R.dimen.picture3d_editor_menu_size_item_title_text_size_sp)
                summaryTextSize =
                    context.resources.getDimension(R.dimen.picture3d_editor_menu_size_item_summary_text_size_sp)
            } else {
                params.width =
                    context.resources.getDimensionPixelOffset(R.dimen.picture3d_editor_menu_size_item_min_width_landscape)
                titleTextSize =
                    context.resources.getDimension(R.dimen.picture3d_editor_menu_size_item_title_text_size_landscape_sp)
                summaryTextSize =
                    context.resources.getDimension(R.dimen.picture3d_editor_menu_size_item_summary_text_size_landscape_sp)
            }
            // Reassigning the params makes the view pick up the changed width.
            itemView.layoutParams = params
            summaryText.setTextSize(
                summaryTextSize,
                TypedValue.COMPLEX_UNIT_SP
            )
            titleText.setTextSize(titleTextSize, TypedValue.COMPLEX_UNIT_SP)
            // 通过onBindViewHolder, 控制条目的选中状态.
            itemView.isSelected = i == currentSelection
            // 设置选中的状态.
            this.setViewSelectedState(
                if (itemView.isSelected) 1 else 2
            )
        }
    }

    // 直接使用通用ViewHolder类
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoSizeViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.picture3d_editor_size_item_layout, parent, false)
        val holder = PhotoSizeViewHolder(itemView)
        itemView.setOnClickListener(this)
        itemView.setOnTouchListener(SwitchTouchListener(holder, 10))
        // 设置动画
        holder.setSelectedAnimEnable(true)
        holder.setSelectedAnimView(holder)
        holder.setPressAnimView(holder.itemView)
        // During the press animation, only the container background's alpha follows the progress,
        // computed from srcAlpha by EditorUIConfig.getAnimAlpha.
        holder.setPressAnimListener(object : AnimationUpdateListener {
            override fun onUpdateProgress(progress: Float) {
                val bgDrawable = holder.itemContainer.background
                if (bgDrawable != null) {
                    bgDrawable.setAlpha(EditorUIConfig.getAnimAlpha(progress, holder.srcAlpha))
                }
            }
        })
        // 通过setAlpha方法，而不是view.setAlpha方法，来设置仅背景的透明度
        val bgDrawable = holder.itemContainer.background
        if (bgDrawable != null) {
            // The background starts at srcAlpha, the same source alpha the press animation
            // computes from.
            bgDrawable.setAlpha(holder.srcAlpha)
        }
        return holder
    }

    override fun onViewRecycled(holder: PhotoSizeViewHolder) {
        super.onViewRecycled(holder)
        // Runs the base holder's recycle extension in addition to the default recycling.
        holder.recycleBaseViewHolder()
    }
    /**
     * 通用尺寸选项ViewHolder
     */
    class PhotoSizeViewHolder(itemView: View) : EditorAnimViewHolder(itemView, EditorSelectedBorderAnimation()) {
        /**
         * 选项数据对象
         */
        lateinit var entry: PhotoSizeEntry

        /**
         * 选项标题文本视图
         */
        val titleText: SuitableSizeTextView = itemView.findViewById(R.id.tv_size_title)

        /**
         * 选项摘要文本视图
         */
        val summaryText: SuitableSizeTextView = itemView.findViewById(R.id.tv_size_summary)

        /**
         * 选项容器视图
         */
        val itemContainer: View = itemView.findViewById(R.id.item_container)

        val animView: View = itemView.findViewById(R.id.view_selected_background)

        /**
         * Alpha channel, 0 to 255, of the editor menu mask colour, read once per holder.
         */
        val srcAlpha: Int =
            Color.alpha(itemView.context.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask))

        /**
         * Only Float values are applied, as the alpha of the selected-background view; values of
         * any other type are ignored.
         */
        override fun updateAnimValue(value: Any) {
            if (value is Float) {
                animView.alpha = value
            }
        }
    }
}
