/*
 * Binds album-set grid items by inflating an item layout with a SlotView and title and detail
 * text, then filling them from an AlbumViewData on each bind. onCreateView must run first, because
 * it caches the views that every later bind, setChecked and setContentDrawable call writes to. A
 * bind either draws the create-new-album entry with an add icon, or a regular album with title,
 * count, red dot, checkbox, thumbnail and mask. When no drawable is given, a placeholder styled by
 * the style pool is shown instead.
 */
package com.oplus.gallery.business_lib.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.isOtherAlbumSet
import com.oplus.gallery.basebiz.uikit.isSelected
import com.oplus.gallery.basebiz.uikit.isSupportDelete
import com.oplus.gallery.basebiz.widget.SlotView
import com.oplus.gallery.business_lib.helper.TalkBackHelper
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.DrawType
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.graphics.drawable.GridDrawable
import com.oplus.gallery.standard_lib.graphics.drawable.toRoundDrawable

/**
* 相册集合界面的相册封面控件绑定
*/
open class AlbumSetViewDataBinding(
    context: Context,
    val canShowSelectionCheckBox: Boolean = true,
    stylePool: IStylePool?,
) :
    AlbumLoadViewDataBinding<AlbumViewData>(context, stylePool) {

    /**
     * Cached by onCreateView and null before it, so each write through these fields is skipped
     * until the layout exists.
     */
    var slotView: SlotView? = null

    var titleTxt: TextView? = null
    var detailTxt: TextView? = null

    /**
     * Null when no style pool is given, in which case setContentDrawable(null) leaves the slot
     * image unchanged.
     */
    private val placeholderDrawable =
        stylePool?.let {
            val thumbBg =
                ColorDrawable(
                    context.getColor(com.oplus.gallery.basebiz.R.color.base_placeholder_color)
                )
            StyleDrawableMaker(stylePool.getStyle(StyleType.TYPE_THUMB_STYLE))
                .generateDrawable(thumbBg)
        }

    /**
     * Created on first access and added to the item view only if that view is a ViewGroup; only
     * showDebugInfo reads it, and only with album debugging on.
     */
    private val debugInfoView by lazy {
        val view = TextView(context)
        view.setTextColor(Color.RED)
        view.setTextSize(30f)
        (this.view as? ViewGroup)?.addView(view)
        view
    }

    /**
     * Builds a new binding with the same checkbox flag and style pool, so each copy inflates and
     * caches its own views.
     */
    override fun copyLayout(context: Context): ViewDataBinding<AlbumViewData> {
        return AlbumSetViewDataBinding(context, canShowSelectionCheckBox, stylePool)
    }

    /**
     * Fills only the cell whose row-major index equals position, leaving the rest null; with 2
     * rows, 2 columns and position 3, only row 1, column 1 gets the rounded cover. A position
     * outside the grid gives an all-empty grid, and a missing style gives a corner radius of 0.
     */
    fun generateCoverGridDrawable(coverDrawable:Drawable, rowCount:Int, colCount:Int, position:Int):GridDrawable {
        val arrayOfCoverGridDrawable = Array<Array<Drawable?>>(rowCount){
            row ->
            Array<Drawable?>(colCount){
                col ->
                if(row * colCount + col == position){
                    coverDrawable.toRoundDrawable(
                        stylePool?.getStyle(StyleType.TYPE_GRID_ITEM_MASK_THUMB_STYLE)?.getDrawable("thumb.background"),
                        radius = stylePool?.getStyle(StyleType.TYPE_GRID_THUMB_STYLE)?.getStyleData("sub_style")?.getFloat("thumb.layout.CornerRadius")?:0f,
                        drawType = DrawType.CENTER
                    )
                }else{
                    null
                }

            }
        }
        // Border padding and gap between cells come from the grid thumb style and fall back to 0
        // without a style pool.
        return GridDrawable(arrayOfCoverGridDrawable,
            padding = stylePool?.getStyle(StyleType.TYPE_GRID_THUMB_STYLE)?.getFloat("thumb.layout.paddingBorder")?:0f,
            spacing = stylePool?.getStyle(StyleType.TYPE_GRID_THUMB_STYLE)?.getFloat("thumb.layout.gapBetweenChild")?:0f)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        // Not attached to the parent here; the list attaches the returned view itself.
        val itemView = CommonUtils.inflaterFrom(parent, "parent")
                .inflate(R.layout.base_albumset_item, parent, false)
        slotView = itemView.findViewById(R.id.base_album_set_item)
        titleTxt = itemView.findViewById(R.id.albumset_title)
        detailTxt = itemView.findViewById(R.id.albumset_detail)

        // Shows the placeholder right away so an item never appears blank before its first bind.
        setContentDrawable(null)
        // 对view应用回弹效果
        COUIPressFeedbackHelper(slotView, 0).enablePressFeedback(itemView)
        return itemView
    }

    override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<AlbumViewData>, position: Int, data: AlbumViewData?) {
        if (GProperty.DEBUG_ALBUM) {
            GLog.d("AlbumSetViewDataBinding", "onBindViewHolder position: $position")
        }
        val view = itemViewHolder.view
        // INVISIBLE rather than GONE, so a null slot still keeps its space in the grid.
        if (data == null) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        view.tag = data

        showDebugInfo(data)
        // Text colours are reset on every bind because recycled views may keep colours from an
        // earlier item.
        titleTxt?.setTextColor(COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPrimaryNeutral))
        detailTxt?.setTextColor(COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorSecondNeutral))

        // 处理新建相册 itemView
        if (data.supportedAbilities?.getBoolean("isCreateNewAlbum", false) == true) {
            titleTxt?.let {
                it.text = view.resources.getString(R.string.base_create_local_album)
            }
            detailTxt?.let {
                it.text = ""
            }
            TalkBackHelper.setItemDescriptionForAlbumSet(view, titleTxt, detailTxt, false, checked = false, isEnable = true, needUnit = true)
            // The add icon still goes through processDrawable with the data, the same path as a
            // real thumbnail.
            setContentDrawable(
                    processDrawable(
                            ResourcesCompat.getDrawable(
                                    view.resources, R.drawable.base_button_add_to,
                                    view.context.theme
                            ),
                            data
                    )
            )
        } else {
            onSetRedDotShow(data)
            titleTxt?.let {
                // A null or empty title falls back to the no-name string.
                it.text = data.title?.takeIf { name -> name.isNotEmpty() }
                        ?: view.resources.getString(R.string.base_back_title_with_no_name)
            }
            detailTxt?.let {
                it.text = getDetailText(data)
            }

            // The checkbox appears only in select mode, when either the select spec or the
            // constructor flag allows it, and only for albums that support delete.
            slotView?.isCheckboxShow = isSelectMode(selectModeSpec) &&
                    (canShowSelectionMode(selectModeSpec) || canShowSelectionCheckBox) &&
                    data.isSupportDelete() //是否显示小圆点
            // Outside select mode the box state is cleared so a recycled view shows no leftover
            // check.
            if (!isSelectMode(selectModeSpec)) {
                slotView?.clearCheckBoxState()
            }
            // setChecked also writes an accessibility description that reports select mode as on;
            // the call below replaces it with the real select-mode and checked state.
            setChecked(data.isSelected(), showCheckboxAnim)

            onSetMarkIconShow(data)
            // The other-album set is announced as not enabled and without a unit.
            val isOtherAlbum = data.isOtherAlbumSet()

            TalkBackHelper.setItemDescriptionForAlbumSet(view, titleTxt, detailTxt, isSelectMode(selectModeSpec), slotView?.isChecked()
                    ?: false,
                    isEnable = !isOtherAlbum, needUnit = !isOtherAlbum)

            // processThumbnailLoaded runs only when a thumbnail exists; a null thumbnail or
            // content falls back to the placeholder.
            val content = data.thumbnail?.also { thumbnail ->
                processThumbnailLoaded(thumbnail, data, view)
            }?.content

            setContentDrawable(processDrawable(content, data))

            val isShowMaskLayer = data.supportedAbilities?.getBoolean("isSelectionEnable", true)
            // Since && binds tighter than ||, the mask shows when masking is on and the item is
            // checked, or when the data sets isSelectionEnable to false. A missing flag counts as
            // true.
            slotView?.isMaskVisible = isMaskVisible && slotView?.isChecked() == true || isShowMaskLayer == false
        }
    }

    /**
     * Hook for subclasses that draw a mark icon; the base does nothing.
     */
    open fun onSetMarkIconShow(viewData: AlbumViewData) {
        // 默认不显示标记图标
    }

    /**
     * When animate is false, jumpDrawablesToCurrentState skips the state-change transition, so the
     * box snaps to its new state.
     */
    override fun setChecked(checked: Boolean, animate: Boolean) {
        slotView?.setChecked(checked)
        val parentView = slotView?.parent as View
        TalkBackHelper.setItemDescriptionForAlbumSet(parentView, titleTxt, detailTxt, true, checked, isEnable = true, needUnit = true)
        if (!animate) {
            slotView?.jumpDrawablesToCurrentState()
        }
    }

    /**
     * The given drawable wins and the placeholder is the fallback; if both are null, or the slot
     * is not created, nothing changes.
     */
    override fun setContentDrawable(drawable: Drawable?) {
        val data = drawable ?: this.placeholderDrawable
        if (slotView != null && data != null) {
            slotView?.setImageDrawable(data)
        }
    }

    /**
     * Looks the title up by id in the given view, not in the cached field, so it works on any item
     * view.
     */
    fun setTitleVisibility(view: View, visibility: Int) {
        val titleTxt: TextView? = view.findViewById(R.id.albumset_title)
        titleTxt?.visibility = visibility
    }

    fun setDetailVisibility(view: View, visibility: Int) {
        val detailTxt: TextView? = view.findViewById(R.id.albumset_detail)
        detailTxt?.visibility = visibility
    }

    /**
     * The album count is shown as a locale-formatted number; subclasses may replace it.
     */
    open fun getDetailText(viewData: AlbumViewData):String? {
        return LocaleUtils.getLocaleFormattedNumber(viewData.totalCount)
    }

    /**
     * Falls back to 2 by 2 when there is no style pool or when a key is missing from the grid
     * style.
     */
    fun getGridRowCol():Pair<Int, Int> {
        val stylePool = stylePool ?: return 2 to 2
        return stylePool.getStyle(StyleType.TYPE_GRID_THUMB_STYLE).getInt("thumb.layout.rowCount", 2) to
                stylePool.getStyle(StyleType.TYPE_GRID_THUMB_STYLE).getInt("thumb.layout.columnCount", 2)
    }

    open fun onSetRedDotShow(viewData: AlbumViewData) {
        titleTxt?.let {
            // Compared with true, so any non-Boolean or missing value hides the dot.
            if (viewData.supportedAbilities?.get("support_show_red_dot") == true) {
                it.compoundDrawablePadding = it.context.resources.getDimensionPixelOffset(R.dimen.base_album_set_item_red_dot_padding)
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.base_red_dot, 0)
            } else {
                it.compoundDrawablePadding = 0
                it.setCompoundDrawables(null, null, null, null)
            }
            // End padding equals the drawable padding, which keeps the title clear of the dot and
            // drops to 0 when no dot is shown.
            titleTxt?.setPaddingRelative(0, 0, it.compoundDrawablePadding, 0)
        }
    }

    /**
     * Refreshes only the detail text; data that is not an AlbumViewData is ignored.
     */
    override fun updateCount(data: ViewData?) {
        (data as? AlbumViewData)?.let {
            detailTxt?.text = getDetailText(it)
        }
    }

    fun showDebugInfo(data: AlbumViewData?) {
        // Returning early keeps the lazy debug view from ever being created or added when album
        // debugging is off.
        if (!GProperty.DEBUG_ALBUM) {
            return
        }
        debugInfoView.text = data?.position?.toString() ?: ""
    }

    companion object
}
