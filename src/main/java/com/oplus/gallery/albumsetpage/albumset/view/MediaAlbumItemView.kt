/*
 * A card-list row that inflates its own layout and shows an icon, a title, a locale-formatted item
 * count, a red dot and a bottom divider. Everything is filled in through updateView from one
 * entry. It sets the title and count, swaps the icon, toggles the red dot and count visibility,
 * and stores the entry's type index. Last, it rebuilds the accessibility text. The count is shared
 * through displayedFileCount: setFileCount must run before setContentDescription, or the
 * description reports the previous count.
 */
package com.oplus.gallery.albumsetpage.albumset.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.parseIntSafely
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils

class MediaAlbumItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
) : COUICardListSelectedItemLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * findViewById returns null when the inflated layout lacks the id, so every use goes through a
     * safe call and silently does nothing for a missing child.
     */
    private var fileCountView: TextView?
    private var titleView: TextView?
    private var iconView: ImageView?
    private var redDot: COUIHintRedDot?
    private var typeContainer: View?
    private var itemDivider: View?
    private var displayedFileCount = 0

    /**
     * Stays -1 until the first updateView, then mirrors entry.typeIndex; only this class can
     * change it.
     */
    var itemTypeIndex = -1
        private set

    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.main_media_album_item_layout, this, true)

        // 设置基本属性
        clipToPadding = false
        // With clipping off, children may draw outside this layout's padding and bounds.
        clipChildren = false

        // 设置布局垂直居中对齐
        gravity = Gravity.CENTER_VERTICAL

        // 设置水平content的默认padding为coui_preference_card_margin_horizontal
        val marginHorizontal: Int =
            resources.getDimensionPixelSize(com.support.list.R.dimen.coui_preference_card_margin_horizontal)
        // Only left and right are replaced by the card margin; top and bottom keep whatever the
        // layout or style already set. These are absolute sides, not start/end.
        setPadding(
            /* left = */
            marginHorizontal,
            /* top = */
            paddingTop,
            /* right = */
            marginHorizontal,
            /* bottom = */
            paddingBottom
        )

        // 初始化视图引用
        fileCountView = findViewById(R.id.media_file_count)
        titleView = findViewById(R.id.media_type_text)
        iconView = findViewById(R.id.media_type_icon)
        redDot = findViewById(R.id.red_dot)
        typeContainer = findViewById(R.id.media_type_container)
        itemDivider = findViewById(R.id.item_divider)
    }

    /**
     * 设置媒体文件数量
     * @param fileCount 文件数量
     */
    private fun setFileCount(fileCount: Int) {
        // The count is shown in locale-formatted form, and setContentDescription uses this same
        // count as a number.
        displayedFileCount = fileCount
        fileCountView?.text = LocaleUtils.getLocaleFormattedNumber(fileCount)
    }

    /**
     * 设置图标
     * @param iconDrawable 图标Drawable
     */
    private fun setIcon(iconDrawable: Drawable?) {
        // The drawable is set as the background, so it is scaled to the view's bounds rather than
        // drawn as image content; null clears the icon.
        iconView?.background = iconDrawable
    }

    /**
     * 设置标题文本
     * @param title 标题文本
     */
    private fun setTitleText(title: String?) {
        // Whitespace-only titles show as empty, so the content description then starts with just
        // the comma.
        if (title.isNullOrBlank()) {
            titleView?.text = ""
        } else {
            titleView?.text = title
        }
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // Passes the new direction to the type container explicitly, so its icon and text mirror
        // together in right-to-left locales.
        typeContainer?.layoutDirection = layoutDirection
    }

    /**
     * 设置可访问性文字描述
     */
    fun setContentDescription() {
        // The count is the one last shown by setFileCount, not read from the entry. Before any
        // count is shown, 0 is used for the plural quantity.
        val albumItemCount = displayedFileCount
        // Built from the title text currently shown plus the plural string for the stored count.
        // For example, a count of 3 picks the quantity-3 plural form and also fills 3 in as its
        // format argument.
        contentDescription = "${titleView?.text}," +
            context.resources.getQuantityString(R.plurals.common_item_count, albumItemCount, albumItemCount)
    }

    /**
     * 设置分隔线的显示状态
     * @param visible 是否显示分隔线
     */
    fun setItemDividerVisibility(visible: Boolean) {
        // GONE also frees the divider's space, so the last row in a group is not padded by a
        // hidden line.
        itemDivider?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 更新视图
     * @param entry 媒体文件信息
     */
    fun updateView(entry: MediaAlbumItemEntry) {
        GLog.d(TAG, "updateView: entry : $entry")

        // 更新标题
        setTitleText(context.getString(entry.typeTextId))

        // 更新文件数量
        setFileCount(entry.fileCount)

        // 更新图标
        setIcon(context.getDrawable(entry.iconResId))

        // 更新红点
        redDot?.visibility = if (entry.showRedDot) View.VISIBLE else View.GONE

        // 更新文件数量的显示状态
        fileCountView?.visibility = if (entry.showFileCount) View.VISIBLE else View.GONE

        // The type index is stored before the description is rebuilt; the description reads only
        // the title and count that were just set above.
        itemTypeIndex = entry.typeIndex
        setContentDescription()
    }

    companion object {
        private const val TAG = "MediaAlbumItemView"
    }
}
