/*
 * Shows a horizontal strip of small thumbnails and keeps it in step with the main selection
 * preview in both directions. initRecyclerView builds the list, its adapter and a scroll listener.
 * While the user drags the strip, the `scrolling` flag is set and the item under the strip's
 * center is reported through onScrollChange. Moves coming from the main preview arrive in
 * scrollOffset and scrollTo, which do nothing during a drag so the two sides never drive each
 * other at once. PreviewItemBinding inflates and binds each thumbnail cell and can pad the list so
 * an item fits in its middle.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.preview.view.ItemGapDecoration
import com.oplus.gallery.albumsetpage.selection.pictures.preview.view.SelectionPreviewRecyclerView
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.AlbumLoadViewDataBinding
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.ui.view.isSelectionEnable
import com.oplus.gallery.business_lib.ui.view.isSelected
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.ext.DrawType
import com.oplus.gallery.foundation.util.ext.setRecursionEnable
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import kotlin.math.abs

@SuppressLint("NotifyDataSetChanged")
@RouterNormal(path = "router://main/selection_preview_bottom_fragment")
class SelectionPreviewBottomFragment : BaseSelectionPreviewPartFragment() {

    companion object {
        /**
         * Starting position for both lastPosition and the first scrollTo call in initRecyclerView.
         */
        private const val INITIAL_VALUE = 0
    }

    override val logTag: String = "SelectionPreviewBottomFragment"

    override fun getLayoutId(): Int = R.layout.album_fragment_selection_preview_bottom

    /**
     * True only from SCROLL_STATE_DRAGGING until the following IDLE, so it also covers the fling
     * after a drag; programmatic smooth scrolls never set it.
     */
    private var scrolling = false

    /**
     * Position the strip was last moved to by scrollOffset; the next move scrolls by the
     * difference from it.
     */
    private var lastPosition: Int = INITIAL_VALUE

    override fun initRecyclerView(rv: SelectionPreviewRecyclerView) {
        rv.addOnLayoutChangeListener(LayoutChangeDispatcher(this, 1))
        val context = rv.context
        val layoutManager = GalleryLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.layoutManager = layoutManager
        rv.setIsUseNativeOverScroll(true)
        rv.clipToPadding = false
        rv.horizontalItemAlign = 2
        rv.isItemClickableWhileSlowScrolling = false
        rv.setHasFixedSize(true)
        // Half the gap between items; scrollOffset and adjustPadding take twice this value as the
        // full gap.
        val paddingParams = resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_selection_preview_little_gap_half)
        rv.addItemDecoration(
            ItemGapDecoration(
                paddingParams,
                resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_selection_preview_little_gap_half)
            )
        )

        val dataBinding = PreviewItemBinding(rv, viewModel, R.layout.album_item_selection_preview_bottom)
        val layout = LayoutDetail()
        val adapter = BaseListAdapter(layout, dataBinding)
        // Forwards the adapter's visible range so the view model can load data for those
        // positions.
        adapter.onVisibleRangeChangedListener = { start, end ->
            viewModel.setVisibleRange(
                start,
                end
            )
        }
        adapter.onRefreshStateChangedListener = { active ->
            viewModel.isActive = active
        }
        adapter.itemClickListener = this
        rv.adapter = adapter

        listAdapter = adapter

        // Sets currentPosition to 0 and smooth scrolls there if it was not already 0; scrolling is
        // still false at this point.
        scrollTo(INITIAL_VALUE)

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled also fires for programmatic scrolls, so only user drags and their
                // fling are reported back.
                if (!scrolling) {
                    return
                }
                // Looks for a child at the strip's center point; if none is found, nothing is
                // reported for this frame.
                val nearbyChildViewUnder = rv.findNearbyChildViewUnder(
                    recyclerView.width / 2.toFloat(),
                    recyclerView.height / 2.toFloat(), true
                ) ?: return
                val holder = recyclerView.getChildViewHolder(nearbyChildViewUnder)
                onScrollChange?.scrollTo(holder.bindingAdapterPosition)
            }

            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrolling = true
                    }

                    // IDLE without a prior drag means a programmatic scroll ended, which must not
                    // be echoed back.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (!scrolling) {
                            return
                        }
                        // Cleared before reporting so scrollTo calls made in response are no
                        // longer ignored.
                        scrolling = false
                        view.findChildViewUnder(
                            view.width / 2.toFloat(),
                            view.height / 2.toFloat()
                        )
                            ?.let {
                                val index = view.getChildAdapterPosition(it)
                                // Recording the index here makes a later scrollTo with the same
                                // index a no-op instead of a second scroll.
                                rv.currentPosition = index
                                this@SelectionPreviewBottomFragment.onScrollChange?.scrollTo(index)
                            }
                    }
                }
            }
        })
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        rvList?.let {
            it.layoutParams = it.layoutParams.apply {
                // Height is read from resources again on every UI change, since the dimension can
                // differ per configuration.
                height = resources.getDimensionPixelSize(R.dimen.album_item_selection_little_cover_size)
            }
        }
        if (uiConfig.accentColor.isChanged()) {
            viewModel.releaseViewDataAndRange()
        }
        // Any change of window size, screen mode or accent color makes the adapter recompute its
        // visible range.
        if (uiConfig.windowWidth.isChanged() || uiConfig.windowHeight.isChanged() ||
            uiConfig.screenMode.isChanged() || uiConfig.accentColor.isChanged()
        ) {
            listAdapter?.apply {
                resetAndJudgeVisibleRange()
            }
        }
    }

    /**
     * Registers the rect thumbnail style that PreviewItemBinding also uses for its placeholder;
     * nothing is added while the fragment has no context.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaItem, ItemViewData>) {
        val context = context ?: return
        val style = StyleData()
        style.put(
            "thumb.size.type",
            ThumbnailSizeUtils.getMicroThumbnailKey()
        )
        style.put(
            "thumb.stroke.width",
            resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
        )
        style.put(
            "thumb.stroke.paintColor",
            resources.getColor(com.oplus.gallery.basebiz.R.color.common_round_drawable_frame_stroke_color, null)
        )
        style.put("thumb.scaleType", DrawType.CENTER_INSIDE)
        // Background color is adjusted for night mode via DisplayUtils.
        style.put(
            "thumb.background.paintColor",
            DisplayUtils.getDarkColorWithNightMode(
                context,
                resources.getColor(com.oplus.gallery.basebiz.R.color.standard_default_bg_color_for_transparent, null)
            )
        )
        style.put("thumb.layout.style", 0)
        viewModel.addStyle(StyleType.TYPE_RECT_THUMB_STYLE, style)
    }

    /**
     * Only whole-position changes move the strip; offset is unused. Example: item width 100 and
     * half gap 4 give 108 per item, so going from position 2 to 5 scrolls by 324 px.
     */
    override fun scrollOffset(position: Int, offset: Float) {
        if (scrolling) {
            return
        }
        if (position != lastPosition) {
            // If the target holder is not laid out, no scroll happens, yet lastPosition still
            // advances, so the next delta is measured from the new position.
            rvList?.findViewHolderForAdapterPosition(position)?.let { holder ->
                val param = resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_selection_preview_little_gap_half) * 2
                val distancePerItem = holder.itemView.width + param
                val horizontalOffset = (position - lastPosition) * distancePerItem
                rvList?.scrollBy(horizontalOffset, 0)
            }
            lastPosition = position
        }
    }

    /**
     * Skips the scroll when currentPosition already equals toIndex, which avoids restarting a
     * smooth scroll for the same target.
     */
    override fun scrollTo(toIndex: Int) {
        if (scrolling) {
            return
        }
        if (rvList?.currentPosition != toIndex) {
            rvList?.currentPosition = toIndex
            rvList?.smoothScrollToPosition(toIndex)
        }
    }

    /**
     * Binds one thumbnail cell with an image and a checkbox; each copy made by copyLayout has its
     * own views.
     */
    internal class PreviewItemBinding(
        internal val rv: SelectionPreviewRecyclerView,
        pool: IStylePool?,
        @LayoutRes private val layoutId: Int
    ) : AlbumLoadViewDataBinding<ItemViewData>(rv.context, pool) {

        private lateinit var ivImage: ImageView
        private lateinit var ivCheckbox: CheckBox

        /**
         * Placeholder drawn with the same rect thumbnail style around the base placeholder color;
         * null when no style pool is given.
         */
        private val placeholderDrawable: Drawable? = pool?.let {
            StyleDrawableMaker(it.getStyle(StyleType.TYPE_RECT_THUMB_STYLE))
                .generateDrawable(ColorDrawable(context.getColor(com.oplus.gallery.basebiz.R.color.base_placeholder_color)))
        }

        /**
         * A single listener instance per binding, attached to each root it binds.
         */
        private val layoutChangeListener: View.OnLayoutChangeListener = LayoutChangeDispatcher(this, 2)

        override fun onCreateView(parent: ViewGroup, viewType: Int): View {
            val root = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            ivImage = root.findViewById<ImageView>(R.id.iv_image)
            ivCheckbox = root.findViewById<CheckBox>(R.id.cb_checkbox)
            // Keeps forced dark mode from recoloring thumbnails.
            root.isForceDarkAllowed = false
            // ivImage must already be assigned here; the new cell shows the placeholder until
            // bound.
            setContentDrawable(null)
            return root
        }

        override fun copyLayout(context: Context): ViewDataBinding<ItemViewData> {
            return PreviewItemBinding(rv, stylePool, layoutId)
        }

        override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<ItemViewData>, position: Int, viewData: ItemViewData?) {
            val root = itemViewHolder.view
            root.tag = viewData
            // Later items get lower elevation, for example -3 at position 3, so where cells
            // overlap the earlier one is drawn on top.
            root.elevation = (-position).toFloat()
            // Stays null when viewData or its thumbnail is missing, which makes setContentDrawable
            // fall back to the placeholder.
            var contentDrawable: Drawable? = null
            viewData?.apply {
                root.setRecursionEnable(isSelectionEnable())
                setChecked(isSelected())
                ivCheckbox.isEnabled = isSelectionEnable()
                thumbnail?.apply {
                    processThumbnailLoaded(this, viewData, root)
                    contentDrawable = content
                }
            }
            // The selector is loaded again on each bind with the current theme, so theme changes
            // reach recycled cells.
            ivCheckbox.background = ResourcesCompat.getDrawable(
                root.resources,
                R.drawable.album_selection_preview_little_selector,
                root.context.theme
            )
            root.addOnLayoutChangeListener(layoutChangeListener)
            setContentDrawable(contentDrawable)
        }

        override fun setContentDrawable(drawable: Drawable?) {
            val contentDrawable = drawable ?: placeholderDrawable
            ivImage.setImageDrawable(contentDrawable)
        }

        /**
         * isUseDiffColor has no effect; only the checked state is set.
         */
        override fun setChecked(checked: Boolean, isUseDiffColor: Boolean) {
            ivCheckbox.isChecked = checked
        }

        /**
         * Pads the list on both sides so that an item spanning [left]..[right] can sit in its middle.
         */
        fun adjustPadding(oldWidth: Int, left: Int, right: Int) {
            val param = rv.resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.main_selection_preview_little_gap_half) * 2
            // Example: list width 1080, item width 100 and full gap 8 give (1080 - 100 - 8) / 2 =
            // 486 px on each side.
            val padding = (rv.width - abs(right - left) - param) / 2
            val width = rv.width / 2
            // Padding is applied only when it differs from oldWidth and is at most half the list
            // width, here 540.
            if (padding != oldWidth && padding <= width) {
                rv.setPaddingRelative(padding, rv.paddingTop, padding, rv.paddingBottom)
                rv.redressPosition()
            }
        }
    }
}
