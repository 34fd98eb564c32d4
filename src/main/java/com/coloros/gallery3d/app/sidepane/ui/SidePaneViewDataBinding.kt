/*
 * Binds album data into side pane list rows and switches each row between a normal look and a
 * select-mode look with sort and delete icons. onCreateView inflates the row and caches its child
 * views in the lateinit fields, so it must run before any bind or update call. onBindViewHolder
 * stores the album in the item view's tag, and the update helpers read the bound album back from
 * the tag of view. playTransitionAnimation re-runs those helpers and fades icons in or out when
 * select mode changes. Delete taps and drag starts are passed on to itemEventListener.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.coloros.gallery3d.R
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.isSelected
import com.oplus.gallery.basebiz.uikit.isSupportDelete
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import java.lang.ref.WeakReference

/**
 * 侧边栏列表 item 的数据绑定，提供方法对具体 ViewHolder 内的数据进行绑定。
 */
class SidePaneViewDataBinding(
    context: Context,
    private val stylePool: IStylePool?,
    private val animationHelper: SidePaneAnimationHelper
) : ViewDataBinding<AlbumViewData>(context) {

    companion object {
        private const val TAG = "SidePaneViewDataBinding"
    }

    /**
     * Set only in onCreateView, so each instance refers to the row it last inflated; reading them
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var iconView: AppCompatImageView
    private lateinit var sortIconView: AppCompatImageView
    private lateinit var titleView: TextView
    private lateinit var deleteView: AppCompatImageView
    private lateinit var redDotView: COUIHintRedDot

    /**
     * Receives delete and drag events; copyLayout hands it on to new instances.
     */
    internal var itemEventListener: OnItemEventListener? = null
    /**
     * Dismissed by playTransitionAnimation when the list leaves select mode.
     */
    internal var confirmDialog: ConfirmDialog? = null

    /**
     * Null when there is no stylePool; otherwise the placeholder colour styled as a thumbnail,
     * shown for null data and for albums whose thumbnail has no content yet.
     */
    internal val placeholderDrawable: Drawable? = stylePool?.let {
        val thumbnailStyle = it.getStyle(StyleType.TYPE_THUMB_STYLE)
        val thumbDrawable = StyleDrawableMaker(thumbnailStyle).generateDrawable(
            ColorDrawable(context.getColor(R.color.placehold_background_color))
        )
        thumbDrawable
    }

    /**
     * item 事件回调。
     */
    interface OnItemEventListener {

        /**
         * 拖拽排序时触发。
         *
         * @param viewHolder 触发的item对应的viewholder。
         */
        fun onDrag(viewHolder: BaseListViewHolder<*>)

        /**
         * 删除时触发。
         *
         * @param viewData 触发的item对应的albumData。
         */
        fun onDelete(viewData: AlbumViewData)

    }

    /**
     * Each !! throws if the layout lacks that id.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        val sidePaneItemView = LayoutInflater.from(context)
            .inflate(R.layout.app_side_pane_item, parent, false)
        iconView = sidePaneItemView.findViewById(R.id.icon_view)!!
        sortIconView = sidePaneItemView.findViewById(R.id.sort_icon_view)!!
        titleView = sidePaneItemView.findViewById(R.id.title_text)!!
        deleteView = sidePaneItemView.findViewById(R.id.delete_view)!!
        redDotView = sidePaneItemView.findViewById(R.id.red_dot)!!
        return sidePaneItemView
    }

    /**
     * In select mode a deletable album gets the icon width as its end margin, so the title stops
     * before the delete icon; every other case uses the normal text margin.
     */
    private fun updateTitleMargin() {
        val viewData: AlbumViewData? = view.tag as? AlbumViewData
        val rightMarginDimen = if (viewData.isSupportDelete() && isSelectMode(selectModeSpec)) {
            R.dimen.app_side_pane_item_icon_width
        } else {
            R.dimen.app_side_pane_item_text_margin_end
        }
        titleView.updateMarginRelative(end = context.resources.getDimensionPixelSize(rightMarginDimen))
    }

    /**
     * The highlight shows only outside select mode; force dark is turned off while it shows, and
     * passing 0 clears the background.
     */
    private fun updateSelectedBackground() {
        val viewData: AlbumViewData? = view.tag as? AlbumViewData
        if (viewData.isSelected() && !isSelectMode(selectModeSpec)) {
            view.isForceDarkAllowed = false
            view.setBackgroundResource(R.drawable.app_slide_select_item_bg)
        } else {
            view.isForceDarkAllowed = true
            view.setBackgroundResource(0)
        }
    }

    private fun updateRedDotVisibility() {
        val viewData: AlbumViewData?  = view.tag as? AlbumViewData
        if (viewData == null) {
            GLog.e(TAG, "setRedDotViewVisibility viewData is not AlbumViewData")
            return
        }
        // 相册支持显示红点且不在选择模式时才显示红点
        val isAlbumHasRedDot = viewData.supportedAbilities?.get("support_show_red_dot") == true
        redDotView.visibility = when {
            isAlbumHasRedDot && !isSelectMode(selectModeSpec) -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Backgrounds, margins and the red dot change at once, while the icons fade; the delete icon
     * fades in only for deletable albums, and leaving select mode also closes any confirm dialog
     * that is showing.
     */
    fun playTransitionAnimation() {
        updateSelectedBackground()
        updateTitleMargin()
        updateRedDotVisibility()
        if (isSelectMode(selectModeSpec)) {
            animationHelper.hideWithAlphaAnimation(iconView)
            animationHelper.showWithAlphaAnimation(sortIconView)
            if ((view.tag as? AlbumViewData).isSupportDelete()) {
                animationHelper.showWithAlphaAnimation(deleteView)
            }
        } else {
            animationHelper.showWithAlphaAnimation(iconView)
            animationHelper.hideWithAlphaAnimation(deleteView)
            animationHelper.hideWithAlphaAnimation(sortIconView)
            val dialog = confirmDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    fun setContentDrawable(drawable: Drawable?) {
        drawable?.run {
            iconView.setImageDrawable(this)
        }
    }

    fun setOnItemEventListener(listener: OnItemEventListener) {
        itemEventListener = listener
    }

    /**
     * The new instance gets its own views and no confirm dialog, but shares the style pool, the
     * animation helper and the listener.
     */
    override fun copyLayout(context: Context): SidePaneViewDataBinding {
        return SidePaneViewDataBinding(context, stylePool, animationHelper).also {
            it.itemEventListener = itemEventListener
        }
    }

    /**
     * The tag is set before anything else because the update helpers read it. For null data the
     * row is blanked and the delete click cleared, and the early return leaves the earlier touch
     * listener on the sort icon.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(
        itemViewHolder: BaseListViewHolder<AlbumViewData>, position: Int,
        data: AlbumViewData?
    ) {
        val itemView = itemViewHolder.view
        itemView.tag = data
        updateSelectedBackground()
        if (data == null) {
            titleView.text = ""
            deleteView.visibility = View.GONE
            deleteView.setOnClickListener(null)
            redDotView.visibility = View.GONE
            setContentDrawable(placeholderDrawable)
            return
        }

        // Visibility is set directly here, without the fades used by playTransitionAnimation.
        if (isSelectMode(selectModeSpec)) {
            deleteView.visibility = if (data.isSupportDelete()) View.VISIBLE else View.GONE
            iconView.visibility = View.GONE
            sortIconView.visibility = View.VISIBLE
        } else {
            deleteView.visibility = View.GONE
            sortIconView.visibility = View.GONE
            iconView.visibility = View.VISIBLE
        }
        updateRedDotVisibility()

        val viewData: AlbumViewData?  = view.tag as? AlbumViewData
        if (viewData == null) {
            GLog.e(TAG, "setRedDotViewVisibility viewData is not AlbumViewData")
        } else if (viewData.isSupportDelete()) {
            // Rows are reused, so padding is reset to zero for albums that cannot be deleted.
            val paddingInt = context.resources.getDimensionPixelSize(R.dimen.app_side_pane_item_icon_padding_for_normal_album)
            iconView.setPadding(paddingInt, paddingInt, paddingInt, paddingInt)
        } else {
            iconView.setPadding(0, 0, 0, 0)
        }
        updateTitleMargin()
        val title = data.title
        // A null or empty title shows the no_title string.
        titleView.text =
            if (title.isNullOrEmpty()) itemView.resources.getString(R.string.no_title)
            else title
        val thumbnail = data.thumbnail
        // Registers a callback on the thumbnail and shows its current content, falling back to the
        // placeholder. For example, if this row is bound to album 5 and rebound to album 9 before
        // loading ends, the callback sees id 9, not 5, and leaves the icon alone. The weak
        // reference keeps the callback from holding the view.
        val drawable = thumbnail?.run {
            val albumId = data.id
            val itemViewRef = WeakReference(itemView)
            onThumbnailLoaded = { loadedDrawable ->
                // item 可能已被复用到其他相册，只在仍是同一相册时更新封面
                val boundData = itemViewRef.get()?.tag as? AlbumViewData
                if (boundData != null && boundData.id == albumId) {
                    setContentDrawable(loadedDrawable)
                }
            }
            this.content
        }
        setContentDrawable(drawable ?: placeholderDrawable)

        // Replaced on every bind so the click deletes the album currently in the row.
        deleteView.setOnClickListener {
            itemEventListener?.onDelete(data)
        }
        // Dragging starts on the first touch of the sort icon; returning false leaves the event
        // unconsumed.
        sortIconView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                itemEventListener?.onDrag(itemViewHolder)
            }
            false
        }
    }
}
