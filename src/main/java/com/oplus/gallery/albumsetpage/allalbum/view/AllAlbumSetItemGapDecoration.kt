/*
 * Sets the spacing around each child of the all-album grid RecyclerView. Each call first copies
 * the four gaps from the GridLayoutDetail, then overrides some of them by item kind. A child that
 * is neither an album-set binding nor a banner gets a left and right margin equal to the common
 * item margin minus the list's horizontal padding. Album-set and banner children keep the layout
 * gaps, except that banners lose their bottom gap, and the left and right gaps are replaced by a
 * fixed start/end padding when per-span horizontal gaps are configured.
 */
package com.oplus.gallery.albumsetpage.allalbum.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * The layout detail is held by reference and its gaps are read on every getItemOffsets call, so
 * values it holds at layout time are the ones applied.
 */
class AllAlbumSetItemGapDecoration(val customContext: Context, val layoutDetail: GridLayoutDetail) :
    RecyclerView.ItemDecoration() {

    /**
     * The result is built by successive overwrites of outRect, so for each side the last branch
     * that assigns it wins.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val viewLayoutParams = view.layoutParams as RecyclerView.LayoutParams
            if (viewLayoutParams.viewAdapterPosition == RecyclerView.NO_POSITION) {
                (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            }
            // The gap values are floats; toInt truncates toward zero, so a gap of 7.9 px becomes 7
            // px.
            outRect.top = layoutDetail.itemDecorationGapPx.top.toInt()
            outRect.bottom = layoutDetail.itemDecorationGapPx.bottom.toInt()
            outRect.left = layoutDetail.itemDecorationGapPx.left.toInt()
            outRect.right = layoutDetail.itemDecorationGapPx.right.toInt()
            // An unchecked cast: a child whose holder is not a BaseListViewHolder throws
            // ClassCastException here.
            val baseListViewHolder = parent.getChildViewHolder(view) as BaseListViewHolder<ViewData>
            // 10000 is the banner item view type
            val isBannerViewType = parent.layoutManager?.getItemViewType(view) == 10000
            // With a 16 px item margin and 12 px recycler padding, left and right become 4 px. The
            // result is negative when the padding is larger, which pulls the item into the
            // padding. Top and bottom keep the layout gaps.
            if (baseListViewHolder.viewDataBinding !is AlbumSetViewDataBinding && !isBannerViewType) {
                //other card attr no set span ,use default margin
                outRect.left = (customContext.resources.getDimensionPixelSize(R.dimen.common_media_item_margin_horizontal)
                        - customContext.resources.getDimensionPixelSize(
                    R.dimen.main_all_album_fragment_recycler_view_horizontal_padding))
                outRect.right = (customContext.resources.getDimensionPixelSize(R.dimen.common_media_item_margin_horizontal)
                        - customContext.resources.getDimensionPixelSize(
                    R.dimen.main_all_album_fragment_recycler_view_horizontal_padding))
            } else {
                if (isBannerViewType) {
                    // Only the bottom is cleared; a banner keeps its top gap and, unless the
                    // branch below applies, its left and right gaps.
                    outRect.bottom = 0
                }
                val horizontalGaps: FloatArray? = layoutDetail.itemHorizontalGaps
                // Two entries per span are required, so with spanCount 4 the array needs at least
                // 8 values. When it is null or shorter, the layout's left and right gaps stay.
                if (horizontalGaps != null && horizontalGaps.size >= layoutDetail.spanCount * 2) {

                    //In the case where horizontal spacing is set, add default padding on the left and right sides.
                    val paddingStart = customContext.resources.getDimensionPixelSize(
                        R.dimen.main_all_album_fragment_album_padding_start_and_end
                    )
                    val paddingEnd = customContext.resources.getDimensionPixelSize(
                        R.dimen.main_all_album_fragment_album_padding_start_and_end
                    )
                    // In right-to-left layouts the start padding goes on the right and the end
                    // padding on the left.
                    if (ResourceUtils.isRTL(customContext)) {
                        outRect.right = paddingStart
                        outRect.left = paddingEnd
                    } else {
                        outRect.left = paddingStart
                        outRect.right = paddingEnd
                    }
                }
            }
    }
}
