/*
 * Shows the selected pictures as a horizontal thumbnail strip and keeps it in step with a paired
 * view through scrollTo and the onScrollChange callback. The fragment connects a horizontal
 * RecyclerView to a BaseListAdapter. Its PreviewThumbnailBinding sizes each thumbnail from the
 * bitmap's aspect ratio and centres items by changing the list's horizontal padding. A user drag
 * sets userScrolling. While it is set, scroll offsets and the centred position go out to the
 * paired view and incoming scrollTo calls are blocked until the scroll settles. Selection changes
 * update the bound check box in place, with an item refresh as the fallback.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.math.MathUtils
import androidx.core.view.children
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.preview.view.ItemGapDecoration
import com.oplus.gallery.albumsetpage.selection.pictures.preview.view.SelectionPreviewRecyclerView
import com.oplus.gallery.basebiz.R as BaseR
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.AlbumLoadViewDataBinding
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.ui.view.isSelected
import com.oplus.gallery.business_lib.ui.view.isSelectionEnable
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.ext.DrawType
import com.oplus.gallery.foundation.util.ext.setRecursionEnable
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.graphics.drawable.RoundDrawable
import kotlin.math.abs
import kotlin.math.roundToInt

@SuppressLint("NotifyDataSetChanged")
@RouterNormal(path = "router://main/selection_preview_top_fragment")
class SelectionPreviewTopFragment : BaseSelectionPreviewPartFragment() {
    override val logTag: String = "SelectionPreviewTopFragment"

    override fun getLayoutId() = R.layout.album_fragment_selection_preview_top

    /**
     * True from a drag start until the next idle state. While it is set, scrollTo ignores incoming
     * positions and onScrolled forwards offsets outward.
     */
    private var userScrolling = false

    /**
     * Sets up the list once: horizontal layout, gap decoration, adapter and scroll listener. The
     * adapter's visible range and fully-active state go straight into the view model.
     */
    override fun initRecyclerView(recyclerView: SelectionPreviewRecyclerView) {
        recyclerView.addOnLayoutChangeListener(LayoutChangeDispatcher(this, 3))
        recyclerView.layoutManager = GalleryLinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.setIsUseNativeOverScroll(true)
        recyclerView.clipToPadding = false
        recyclerView.setHorizontalItemAlign(2)
        recyclerView.setItemClickableWhileSlowScrolling(false)
        // The gap and the leading margin both use the half-gap dimension, so ItemGapDecoration
        // receives equal values.
        val gap = resources.getDimensionPixelSize(BaseR.dimen.main_selection_preview_gap_half)
        val leftMargin = resources.getDimensionPixelSize(BaseR.dimen.main_selection_preview_gap_half)
        recyclerView.addItemDecoration(ItemGapDecoration(leftMargin, gap))

        val adapter = BaseListAdapter(
            LayoutDetail(), PreviewThumbnailBinding(recyclerView, viewModel, R.layout.album_item_selection_preview_top)
        )
        adapter.onVisibleRangeChangedListener = { startIndex: Int, endIndex: Int ->
            viewModel.setVisibleRange(startIndex, endIndex)
        }
        adapter.onRefreshStateChangedListener = { isFullyActive ->
            viewModel.isActive = isFullyActive
        }
        adapter.itemClickListener = this
        recyclerView.adapter = adapter
        listAdapter = adapter

        // Sets the starting position to 0. scrollTo does nothing if the list already reports
        // position 0.
        scrollTo(0)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                when (newState) {
                    // Only a settle that follows a user drag is reported; idles after programmatic
                    // scrolls return early. The item under the list's centre becomes the current
                    // position.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (!userScrolling) {
                            return
                        }
                        userScrolling = false
                        val child = view.findChildViewUnder(
                            view.width / 2.0f, view.height / 2.0f
                        ) ?: return
                        val newPosition = view.getChildAdapterPosition(child)
                        recyclerView.currentPosition = newPosition
                        onScrollChange?.scrollTo(newPosition)
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        userScrolling = true
                    }
                }
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // With no horizontal movement, currentPosition is left unchanged and the check
                // boxes are not repositioned.
                if (dx == 0) {
                    GLog.d("SelectionPreviewTopFragment") {
                        "[onScrolled] current = ${recyclerView.currentPosition}, dx = 0, skip it."
                    }
                    return
                }
                val child = recyclerView.findNearbyChildViewUnder(
                    view.width / 2.0f, view.height / 2.0f, true
                )
                if (child != null) {
                    val gap = resources.run { getDimensionPixelSize(BaseR.dimen.main_selection_preview_gap_half) * 2 }
                    // The offset is the scroll distance as a fraction of one item pitch (child
                    // width plus both half gaps). Example: dx 54, child 500, half gap 8 gives 54 /
                    // 516 ≈ 0.105.
                    val offset = dx.toFloat() / (child.width + gap)
                    // currentPosition follows the centred item on every scroll, but the offset is
                    // forwarded only during drags.
                    recyclerView.currentPosition = view.getChildViewHolder(child).bindingAdapterPosition
                    if (userScrolling) {
                        onScrollChange?.scrollOffset(recyclerView.currentPosition, offset)
                    }
                }

                // Every visible check box is re-pinned on each scroll step, because its clamp
                // depends on where its item sits in the parent.
                view.children.forEach {
                    refreshCheckBoxPosition(it, it.findViewById(R.id.cb_checkbox))
                }
            }
        })
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)

        // A changed accent colour releases the cached view data and range. Together with any
        // window size or screen mode change, it then resets the adapter's visible range.
        if (uiConfig.accentColor.isChanged()) {
            viewModel.releaseViewDataAndRange()
        }

        if (uiConfig.windowWidth.isChanged()
            || uiConfig.windowHeight.isChanged()
            || uiConfig.screenMode.isChanged()
            || uiConfig.accentColor.isChanged()
        ) {
            listAdapter?.resetAndJudgeVisibleRange()
        }
    }

    /**
     * index counts data items only, so the adapter's header count is added to get the adapter
     * position. needReport is false while the adapter auto-scrolls.
     */
    override fun onSelectItemChange(index: Int, selected: Boolean) {
        val list = rvList ?: return
        val adapter = listAdapter ?: return
        val position = adapter.headerCount + index
        val holder = list.findViewHolderForAdapterPosition(position)

        val viewData = (holder as? BaseListViewHolder<*>)?.viewDataBinding
        viewData?.setChecked(selected, !adapter.isAutoScrolling)

        // If no holder is attached, or its binding is missing outside a layout pass, the item is
        // re-bound through notifyItemChanged so the selection state is read again.
        if (holder == null || (viewData == null && !list.isComputingLayout)) {
            GLog.e(
                "SelectionPreviewTopFragment",
                "onSelectionChange. position=$index, selected=$selected, viewHolder=$holder, viewData=$viewData"
            )
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Registers the rect thumbnail style that the bindings use: full thumbnail key, CENTER_INSIDE
     * scaling, stroke colour and a night-mode-adjusted background. Adds nothing when the fragment
     * has no context.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaItem, ItemViewData>) {
        val currentContext = context ?: return
        val topStyleData = StyleData().apply {
            put("thumb.layout.style", 0)
            put("thumb.size.type", ThumbnailSizeUtils.getFullThumbnailKey())
            put("thumb.stroke.paintColor", resources.getColor(BaseR.color.common_round_drawable_frame_stroke_color, null))
            put("thumb.scaleType", DrawType.CENTER_INSIDE)
            val placeholderColor = resources.getColor(BaseR.color.standard_default_bg_color_for_transparent, null)
            put("thumb.background.paintColor", DisplayUtils.getDarkColorWithNightMode(currentContext, placeholderColor))
        }
        viewModel.addStyle(StyleType.TYPE_RECT_THUMB_STYLE, topStyleData)
    }

    /**
     * Ignored during a drag so the paired view cannot pull the strip back. It is also skipped when
     * the position is already current.
     */
    override fun scrollTo(position: Int) {
        if (userScrolling) {
            return
        }
        if (rvList?.currentPosition != position) {
            rvList?.currentPosition = position
            rvList?.scrollToPosition(position)
        }
    }

    /**
     * Fractional offsets from the paired view are ignored; the strip only moves to whole
     * positions.
     */
    override fun scrollOffset(position: Int, offset: Float) = Unit

    /**
     * Binds one thumbnail: it inflates the item, applies the check state and drawable, and sizes
     * the image view from the drawable's ratio and the list's size.
     */
    class PreviewThumbnailBinding(
        internal val recyclerView: SelectionPreviewRecyclerView,
        pool: IStylePool?,
        private val layoutRes: Int,
    ) : AlbumLoadViewDataBinding<ItemViewData>(recyclerView.context, pool) {
        /**
         * imageView and checkBox are assigned in onCreateView. setContentDrawable, setChecked and
         * updateImageLayout need them first, or the lateinit access throws.
         */
        private lateinit var imageView: ImageView
        internal lateinit var checkBox: CheckBox

        /**
         * Shown when there is no content: the base placeholder colour wrapped in the rect
         * thumbnail style. It is null when there is no style pool.
         */
        private val placeholderDrawable: Drawable? = pool?.let { styleMap ->
            context.getColor(BaseR.color.base_placeholder_color).run {
                StyleDrawableMaker(styleMap.getStyle(StyleType.TYPE_RECT_THUMB_STYLE)).generateDrawable(ColorDrawable(this))
            }
        }

        /**
         * Unwrap round drawable.
         */
        private fun Drawable?.unwrapDrawable(): Drawable? {
            // Returns a BitmapDrawable as is and unwraps RoundDrawable layers recursively. Any
            // other type gives null, so its size is never used as a ratio.
            return when (this) {
                null -> null
                is BitmapDrawable -> this
                is RoundDrawable -> drawable.unwrapDrawable()

                else -> null
            }
        }

        /**
         * Subtracts twice album_preview_margin_horizontal from the given size; updateImageLayout
         * passes the list width. Example: 1080 with a margin of 40 gives 1000.
         */
        private fun calcItemWidth(itemHeight: Float) = itemHeight + -context.resources.getDimension(R.dimen.album_preview_margin_horizontal) * 2

        /**
         * Changes the image width, height and draw type dynamically.
         * Refreshed through [setContentDrawable], which [onCreateViewHolder] and [onBindViewHolder] call.
         */
        internal fun updateImageLayout(recyclerViewWidth: Float, recyclerViewHeight: Float) {
            // The list reports 0 before its first measure. The layout is left alone then and
            // recomputed on the next setContentDrawable.
            if (recyclerViewWidth <= 0 || recyclerViewHeight <= 0) {
                return
            }
            val layoutParams = imageView.layoutParams
            var itemWidth = calcItemWidth(recyclerViewWidth)
            val itemHeight = 1.0f * recyclerViewHeight
            val drawable = imageView.drawable.unwrapDrawable()
            // Width and height are swapped when the RoundDrawable's rotation is 90, 270 or -90
            // degrees, so a 3000x4000 bitmap turned 90 degrees gives 4/3. Without a usable bitmap,
            // the box ratio is used; this lands in the first branch and fills the whole box.
            val itemRatio = if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                val roundDrawable = (imageView.drawable as? RoundDrawable)
                val rotate = roundDrawable?.rotate ?: 0f
                val drawableWidth = if (abs(rotate % 180.0f) == 90.0f) {
                    drawable.intrinsicHeight
                } else {
                    drawable.intrinsicWidth
                }.toFloat()
                val drawableHeight = if (abs(rotate % 180.0f) == 90.0f) {
                    drawable.intrinsicWidth
                } else {
                    drawable.intrinsicHeight
                }.toFloat()
                drawableWidth / drawableHeight
            } else {
                itemWidth / itemHeight
            }

            itemWidth = calcItemWidth(recyclerViewWidth)
            val layoutParamsWidth: Int
            val layoutParamsHeight: Int
            val drawType: DrawType
            // A wider image is fitted to itemWidth, with a height floor of 15% of the list height.
            // Example: item 1000x400, ratio 8 gives 125, which is within 60..400, so CENTER_INSIDE
            // at 1000x125. Ratio 20 gives 50, below 60, so CENTER_CROP at 1200x60.
            if (itemRatio >= itemWidth / itemHeight) {
                val imageLayoutHeight: Float = itemWidth / itemRatio
                val screenImmersiveHeight = recyclerViewHeight * 0.15f
                if (imageLayoutHeight in screenImmersiveHeight..itemHeight) {
                    drawType = DrawType.CENTER_INSIDE
                    layoutParamsWidth = itemWidth.roundToInt()
                    layoutParamsHeight = imageLayoutHeight.roundToInt()
                } else if (imageLayoutHeight < screenImmersiveHeight) {
                    drawType = DrawType.CENTER_CROP
                    layoutParamsWidth = (itemRatio * screenImmersiveHeight).roundToInt()
                    layoutParamsHeight = screenImmersiveHeight.roundToInt()
                } else {
                    drawType = DrawType.CENTER_CROP
                    layoutParamsWidth = (itemRatio * itemHeight).roundToInt()
                    layoutParamsHeight = itemHeight.roundToInt()
                }
            } else {
                // A narrower image is fitted to itemHeight, with a width floor of 30% of the list
                // width. Example: list 1080, height 400, ratio 0.9 gives 360 (at least 324), so
                // 360x400. Ratio 0.5 gives 200, so 324x648, both CENTER_INSIDE.
                val imageLayoutWidth: Float = itemHeight * itemRatio
                val screenGalleryWidth = recyclerViewWidth * 0.3f
                if (imageLayoutWidth in screenGalleryWidth..itemWidth) {
                    drawType = DrawType.CENTER_INSIDE
                    layoutParamsWidth = imageLayoutWidth.roundToInt()
                    layoutParamsHeight = itemHeight.roundToInt()
                } else if (imageLayoutWidth < screenGalleryWidth) {
                    drawType = DrawType.CENTER_INSIDE
                    layoutParamsWidth = screenGalleryWidth.roundToInt()
                    layoutParamsHeight = (screenGalleryWidth / itemRatio).roundToInt()
                } else {
                    drawType = DrawType.CENTER_CROP
                    layoutParamsWidth = itemWidth.roundToInt()
                    layoutParamsHeight = (itemWidth / itemRatio).roundToInt()
                }
            }
            // The draw type is applied only to RoundDrawable content; other drawables keep their
            // own scaling.
            layoutParams.width = layoutParamsWidth
            layoutParams.height = layoutParamsHeight
            (imageView.drawable as? RoundDrawable)?.drawType = drawType
            imageView.layoutParams = layoutParams
        }

        /**
         * Returns a new binding with the same list, style pool and layout. The copy has its own
         * imageView and checkBox fields.
         */
        override fun copyLayout(context: Context): ViewDataBinding<ItemViewData> {
            return PreviewThumbnailBinding(recyclerView, stylePool, layoutRes)
        }

        /**
         * Centres an item with equal start and end padding of (list width − item width − full gap)
         * / 2, clamped to 0..half the list width. Example: list 1080, item 600, half gap 8 gives
         * 232. The padding is applied only up to the value for an item 30% as wide as the list:
         * (1080 − 324 − 16) / 2 = 370. A 200-wide item (padding 432) therefore leaves the padding
         * unchanged.
         */
        internal fun adjustHorizontalPadding(paddingGap: Int, item: View) {
            val half = recyclerView.resources.getDimensionPixelSize(BaseR.dimen.main_selection_preview_gap_half) * 2
            val padding = MathUtils.clamp((recyclerView.width - item.width - half) / 2, 0, recyclerView.width / 2)
            // When the padding already matches, the list padding is not set again and no new
            // layout is requested.
            if (padding == paddingGap) {
                return
            }
            val maxGallerySpace = (recyclerView.width - (recyclerView.width * 0.30f).roundToInt() - half) / 2
            if (padding <= maxGallerySpace) {
                recyclerView.setPaddingRelative(padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom)
                recyclerView.redressPosition()
            }
        }

        override fun onBindViewHolder(viewHolder: BaseListViewHolder<ItemViewData>, position: Int, viewData: ItemViewData?) {
            val itemView = viewHolder.view
            itemView.tag = viewData
            // Negative elevation lets earlier items draw above later ones where they overlap:
            // position 0 gets 0, position 3 gets −3.
            itemView.elevation = -position.toFloat()
            var bindDrawable: Drawable? = null
            if (viewData != null) {
                // When selection is disabled, the item's whole view tree and its check box are
                // disabled.
                itemView.setRecursionEnable(viewData.isSelectionEnable())
                setChecked(viewData.isSelected())
                checkBox.isEnabled = viewData.isSelectionEnable()
                val thumbnail = viewData.thumbnail
                if (thumbnail != null) {
                    processThumbnailLoaded(thumbnail, viewData, itemView)
                    bindDrawable = thumbnail.content
                }
            }
            checkBox.background = ResourcesCompat.getDrawable(itemView.resources, BaseR.drawable.base_shape_btn_check, itemView.context.theme)
            // Each layout of the item re-checks the centring padding through layoutChangeListener.
            itemView.addOnLayoutChangeListener(layoutChangeListener)
            // Runs last so the image size comes from the drawable just bound, or from the
            // placeholder when there is none.
            setContentDrawable(bindDrawable)
        }

        override fun onCreateView(viewGroup: ViewGroup, viewType: Int): View {
            return LayoutInflater.from(viewGroup.context).inflate(layoutRes, viewGroup, false).also {
                imageView = it.findViewById(R.id.iv_image)
                checkBox = it.findViewById(R.id.cb_checkbox)
                // Force dark is turned off so the system's dark mode cannot recolour thumbnails.
                it.isForceDarkAllowed = false
            }
        }

        /**
         * Clears the content so that the placeholder is shown until the item is bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return super.onCreateViewHolder(parent, viewType).also { setContentDrawable(null) }
        }

        override fun setContentDrawable(contentDrawable: Drawable?) {
            // The drawable must be set before updateImageLayout, which reads its ratio back from
            // the image view.
            val drawable = contentDrawable ?: placeholderDrawable
            imageView.setImageDrawable(drawable)
            updateImageLayout(recyclerView.width.toFloat(), recyclerView.height.toFloat())
        }

        override fun setChecked(checked: Boolean, needReport: Boolean) {
            // Only the check state is applied; needReport is ignored here.
            checkBox.isChecked = checked
        }

        companion object {
            private const val DEFAULT_VALUE = 0
        }

        /**
         * Ignores items with zero width. In LTR it compares the old left-to-right span with the
         * new width plus the list's right padding. Only a smaller span calls
         * adjustHorizontalPadding, with the right padding minus a half gap as the known value.
         * Example: span 600, width 600, padding 232 gives 600 < 832, so it adjusts. In RTL the
         * span is the width minus the new right.
         */
        private val layoutChangeListener: View.OnLayoutChangeListener =
            View.OnLayoutChangeListener { view, _, _, right, _, oldLeft, _, oldRight, _ ->
                if (view.width == 0) {
                    return@OnLayoutChangeListener
                }
                val isRTL = ResourceUtils.isRTL(view.context)
                val halfGap = recyclerView.resources.getDimensionPixelSize(BaseR.dimen.main_selection_preview_gap_half)
                val itemLeft = if (isRTL) right else oldLeft
                val itemRight = if (isRTL) view.width + DEFAULT_VALUE else oldRight
                val padding = recyclerView.paddingRight - halfGap
                if (itemRight - itemLeft >= view.width + padding + halfGap) {
                    return@OnLayoutChangeListener
                }
                adjustHorizontalPadding(paddingGap = padding, item = view)
            }
    }

    companion object {
        /**
         * Keeps the check box inside its item and inside the parent. Its translation is clamped
         * between 0 and the item width minus the box width and horizontal margins. Example, LTR:
         * parent 1080, item left 700, width 600, offset 60 gives 320. With item left 100, 920 is
         * clamped to 540.
         */
        fun refreshCheckBoxPosition(itemView: View, translateView: View) {
            val parent = itemView.parent as? ViewGroup ?: return
            val offset = translateView.width +
                ((translateView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                ((translateView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            // In RTL the translation is negated, and its size comes from the space to the right of
            // the item.
            if (ResourceUtils.isRTL(itemView.context)) {
                translateView.translationX =
                    -MathUtils.clamp(itemView.width - (parent.width - itemView.right - offset), 0, itemView.width - offset).toFloat()
            } else {
                translateView.translationX =
                    MathUtils.clamp(parent.width - itemView.left - offset, 0, itemView.width - offset).toFloat()
            }
        }
    }
}
