/*
 * Shows a strip of media thumbnails for a share page. Each item's height follows the gallery view
 * and its width follows the image's aspect ratio. Item data sits in a SourceData window that may
 * hold only a slice of the full list. Binding a position outside that slice queues a
 * BindDataRequest and shows the placeholder until refreshGalleryView runs after the window
 * changes. A request binds the checkbox from the Selection, the thumbnail and the favorites, GIF
 * and duration overlays. On each scroll and relayout, holders shift those overlays to keep them
 * inside the visible part of items cut off at the gallery edges.
 */
package com.oplus.gallery.sharepage

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.ViewClickListener
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.business_lib.constants.ThumbnailFadeInConstants
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.foundation.util.ext.isInvalid
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.sharepage.widget.ShareGalleryRecyclerAdapter
import kotlin.math.abs

class ShareGalleryAdapter(
    context: Context,
    internal val selection: Selection,
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val onVisibleRangeChanged: (start: Int, end: Int) -> Unit
) : ShareGalleryRecyclerAdapter<ShareGalleryAdapter.ItemViewHolder>() {
    /**
     * Shown while an item has no thumbnail yet. setImage compares against this instance to decide
     * whether a newly set thumbnail should fade in.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val placeholderDrawable: Drawable? =
        AppCompatResources.getDrawable(context, R.drawable.main_default_resolver_pic)

    /**
     * Binds that could not run because their position was outside the loaded window.
     * refreshGalleryView drains this list, and stale entries stay here until that call.
     */
    @VisibleForTesting
    val pendingRequests = mutableListOf<BindDataRequest>()

    internal var onItemClickListener: OnItemClickListener = OnItemClickListener { _, _ -> }
    /**
     * Keeps the loaded data window following the viewport and keeps overlays aligned while items
     * slide past the gallery edges.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val galleryView = galleryView ?: return
            galleryView.layoutManager?.let { layoutManager ->
                val lastPosition = (data.size - 1).coerceAtLeast(0)
                val first = layoutManager.findFirstVisiblePosition()
                val last = layoutManager.findLastVisiblePosition()
                onVisibleRangeChanged(
                    first.coerceIn(0, lastPosition), last.coerceIn(0, lastPosition)
                )
            }

            // Only children with an ItemViewHolder are touched; any other child view type is
            // skipped.
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                if (holder is ItemViewHolder) {
                    holder.refreshCheckBoxPosition()
                    holder.refreshMediaTypeIconPosition()
                }
            }
        }
    }

    /**
     * Starts with zero items and an empty range, so every lookup returns null until update() is
     * called. The same instance is mutated in place, so holders and requests always read the
     * current window.
     */
    internal val data = SourceData(0, IntRange.EMPTY, emptyList(), 0)

    override fun getItemCount(): Int = data.size

    /**
     * Adds the scroll listener on attach and removes it on detach, so a RecyclerView the adapter
     * has left keeps no reference to it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    /**
     * Call this after the data window changes. It first posts a rebind of the visible holders.
     * Then, synchronously, it drains pending requests whose data has now arrived.
     */
    fun refreshGalleryView() {
        GLog.d(TAG, "refreshGalleryView:")
        galleryView?.let {
            it.layoutManager?.let { layoutManager ->
                // Rebind the visible items, ordered by their distance to the center item
                it.post {
                    (layoutManager.findFirstVisiblePosition()..layoutManager.findLastVisiblePosition())
                        .sortedBy { position -> abs(it.centerPosition - position) }
                        .forEach { position ->
                            (it.findViewHolderForLayoutPosition(position) as? ItemViewHolder)?.refreshView()
                        }
                }
            }
        }

        // Pending requests are sorted so the ones nearest the center item consume first. For
        // example, with center 10, requests for 9, 14 and 3 run in the order 9, 14, 3.
        galleryView?.let {
            val currentViewedPosition = it.centerPosition
            pendingRequests.sortWith(compareBy { request -> abs(currentViewedPosition - request.position) })

            val iterator = pendingRequests.iterator()
            while (iterator.hasNext()) {
                val request = iterator.next()
                // A request whose holder has since moved to another position would bind the wrong
                // view, so it is dropped.
                if (!request.isValid()) {
                    iterator.remove()
                    continue
                }

                // Requests whose data is still outside the window stay queued for a later refresh.
                data[request.position]?.let { viewData ->
                    iterator.remove()
                    request.consume(viewData)
                }
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun toString(): String {
        return super.toString() + "data.size = ${data.size}"
    }

    /**
     * A fresh request is built on every bind. If the window already holds the item, it is consumed
     * now. Otherwise the holder shows the placeholder at the default width ratio with all overlays
     * hidden until refreshGalleryView supplies the data.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val bindRequest = BindDataRequest(position, selection, holder)
        val viewData = data[position]
        if (viewData != null) {
            bindRequest.consume(viewData)
        } else {
            pendingRequests.add(bindRequest)
            holder.setImage()
            holder.setMediaIcon(null)
            GLog.d(TAG) { "[onBindViewHolder] position: $position, not find viewData, cache request." }
        }

        holder.itemView.setOnClickListener(ViewClickListener(this, holder, 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.main_resolver_img_item,
            parent,
            false
        )
        return ItemViewHolder(itemView)
    }

    /**
     * Resets the holder to the placeholder, unchecked state. Clearing the tag makes any thumbnail
     * callback still pending for the old item fail its id check and do nothing.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        holder.setImage()
        holder.setMediaIcon(null)
        holder.itemView.tag = null
        holder.isChecked = false
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val pictureView: ImageView = itemView.findViewById(R.id.picture)
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val favoritesIcon: ImageView = itemView.findViewById(R.id.image_favorites)
        private val gifIcon: ImageView = itemView.findViewById(R.id.image_gif)
        private val durationText: AppCompatTextView = itemView.findViewById(R.id.tv_duration)

        /**
         * Reads and writes the checkbox directly, so the checked state lives only in the view.
         * Selection is the source it is rebound from.
         */
        var isChecked: Boolean
            get() = checkBox.isChecked
            set(value) {
                GLog.d(TAG) { "[isChecked] set isChecked. isChecked=$value" }
                checkBox.isChecked = value
            }

        /**
         * In LTR the favorites icon moves left by as much as the item overflows the gallery's
         * right edge. In RTL it moves right by the overflow past the left edge. Either way it
         * moves at most the item width minus the icon width minus twice its top margin.
         */
        fun refreshMediaTypeIconPosition() {
            // Keeps the favorites icon inside the visible part of the gallery, like the checkbox
            val favoriteOffset = galleryView?.let { galleryView ->
                val params = favoritesIcon.layoutParams as ViewGroup.MarginLayoutParams
                val scrollX = galleryView?.scrollX ?: 0
                val maxOffset = itemView.width - favoritesIcon.width - params.topMargin * 2
                var offset = 0
                if (favoritesIcon.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    if (itemView.left < galleryView.left) {
                        offset = (itemView.left - galleryView.left - scrollX).coerceAtLeast(-maxOffset)
                    }
                } else if (itemView.right > galleryView.right) {
                    offset = (itemView.right - galleryView.right - scrollX).coerceAtMost(maxOffset)
                }
                offset.toFloat()
            } ?: 0F
            favoritesIcon.translationX = -favoriteOffset

            // The duration text and GIF icon use the opposite edge from the favorites icon and
            // checkbox, through getHorizontalOffset.
            val durationOffset = getHorizontalOffset(durationText)
            durationText.translationX = durationOffset

            val gifOffset = getHorizontalOffset(gifIcon)
            gifIcon.translationX = gifOffset
        }

        /**
         * Returns 0 when no gallery view is attached. Otherwise it picks the shift direction from
         * the view's layout direction.
         */
        private fun getHorizontalOffset(view: View): Float {
            val galleryView = galleryView ?: return 0F
            return if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                moveLeft(galleryView, view)
            } else {
                moveRight(galleryView, view)
            }
        }

        /**
         * When the item starts before the gallery's left edge, this shifts the view right by that
         * overflow, capped at scrollMax. For example, an item of width 300 with a 40-wide view and
         * bottom margin 10 gives scrollMax 240. An item starting 60px before the edge with scrollX
         * 0 then shifts the view by 60.
         */
        private fun moveRight(galleryView: RecyclerView, view: View): Float {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val scrollX = galleryView?.scrollX ?: 0
            val scrollMax = itemView.width - view.width - params.bottomMargin * 2
            return if (itemView.left < galleryView.left) {
                (galleryView.left - itemView.left - scrollX).coerceAtMost(scrollMax).toFloat()
            } else 0F
        }

        /**
         * This mirrors moveRight for items spilling past the gallery's right edge. It returns a
         * negative shift, with at least -scrollMax.
         */
        private fun moveLeft(galleryView: RecyclerView, view: View): Float {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val scrollX = galleryView?.scrollX ?: 0
            val scrollMax = itemView.width - view.width - params.bottomMargin * 2
            return if (itemView.right > galleryView.right) {
                (galleryView.right - itemView.right - scrollX).coerceAtLeast(-scrollMax).toFloat()
            } else 0F
        }

        /**
         * Same rule as the favorites icon, but capped using the bottom margin. For example, item
         * width 300, checkbox 40 and margin 10 give a cap of 240. An LTR item 50px past the right
         * edge with scrollX 0 gets translationX -50, keeping the checkbox visible.
         */
        fun refreshCheckBoxPosition() {
            val galleryView = galleryView ?: return
            val params = checkBox.layoutParams as ViewGroup.MarginLayoutParams
            val scrollX = galleryView?.scrollX ?: 0
            val scrollMax = itemView.width - checkBox.width - params.bottomMargin * 2
            var checkBoxOffset = 0
            if (checkBox.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                if (itemView.left < galleryView.left) {
                    checkBoxOffset = (itemView.left - galleryView.left - scrollX).coerceAtLeast(-scrollMax)
                }
            } else {
                if (itemView.right > galleryView.right) {
                    checkBoxOffset = (itemView.right - galleryView.right - scrollX).coerceAtMost(scrollMax)
                }
            }
            checkBox.translationX = -checkBoxOffset.toFloat()
        }

        /**
         * Null hides every overlay and is used for the placeholder and for failed binds. The
         * favorites icon depends only on isFavorites, whatever the media type.
         */
        fun setMediaIcon(mediaTypeData: MediaTypeData?) {
            if (mediaTypeData == null) {
                favoritesIcon.visibility = View.GONE
                setGifIconVisible(false)
                setDurationVisible(false)
                return
            }

            favoritesIcon.visibility = if (mediaTypeData.isFavorites) View.VISIBLE else View.GONE
            when (mediaTypeData.mediaType) {
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> {
                    setGifIconVisible(false)
                    // A video with a zero or unknown duration shows no duration text rather than a
                    // zero time.
                    if (mediaTypeData.durationInSec > 0L) {
                        setDurationVisible(true)
                        val timeText = SlotOverlayHelper.updateTimeText(mediaTypeData.durationInSec)
                        durationText.text = timeText
                    } else {
                        setDurationVisible(false)
                    }
                }

                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> {
                    setGifIconVisible(mediaTypeData.isGif)
                    setDurationVisible(false)
                }

                else -> {
                    setDurationVisible(false)
                    setGifIconVisible(false)
                }
            }
        }

        private fun setGifIconVisible(isVisible: Boolean) {
            gifIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        private fun setDurationVisible(isVisible: Boolean) {
            durationText.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        /**
         * Rebinds from the current window at the holder's own position and does nothing when that
         * position is not loaded. Overlays are realigned before the bind, and setImage inside
         * consume realigns them again.
         */
        fun refreshView() {
            val viewData = data[layoutPosition]
            if (viewData != null) {
                refreshCheckBoxPosition()
                refreshMediaTypeIconPosition()

                val bindRequest = BindDataRequest(layoutPosition, selection, this)
                bindRequest.consume(viewData)
            }
        }

        /**
         * Item width is the gallery height times widthRatio. With no gallery view attached the
         * height counts as 0, so the item gets width 0. This width change happens even when the
         * early return below skips the drawable.
         */
        fun setImage(drawable: Drawable? = placeholderDrawable, widthRatio: Float = DEFAULT_WIDTH_RATIO) {
            val layoutParam = itemView.layoutParams
            val itemViewHeight = galleryView?.height ?: 0
            layoutParam.width = (itemViewHeight * widthRatio).toInt()
            itemView.layoutParams = layoutParam

            // Overlay offsets depend on the item's final left and right edges. If a layout is
            // still pending, a one-shot listener removes itself and realigns once the new width
            // has taken effect.
            if (ViewCompat.isLaidOut(itemView) && !itemView.isLayoutRequested) {
                refreshCheckBoxPosition()
                refreshMediaTypeIconPosition()
            } else {
                itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        refreshCheckBoxPosition()
                        refreshMediaTypeIconPosition()
                    }
                })
            }

            if (pictureView.drawable == drawable) {
                return
            }

            // Must be read before setImageDrawable replaces the current drawable. It tells whether
            // this is the first real thumbnail after the placeholder.
            val isPlaceHolder = (pictureView.drawable == placeholderDrawable)
            // A null drawable skips this check and clears the image below. An invalid non-null
            // drawable leaves the old image in place.
            if (drawable != null && drawable.isInvalid()) {
                GLog.e(TAG) { "drawable is invalid and not set" }
                return
            }

            pictureView.setImageDrawable(drawable)
            // Fade in the thumbnail when it replaces the placeholder
            val thumbView = if (isPlaceHolder && drawable != placeholderDrawable) drawable else null
            if (thumbView != null) {
                val updateAlpha: (Int) -> Unit = { alpha -> thumbView.alpha = alpha }

                // Fades the new drawable from alpha 0 to 255 over 250ms. If the animation is
                // cancelled, alpha jumps to 255 so the thumbnail is not left partly transparent.
                val valueAnimator = ValueAnimator.ofInt(0, 255)
                valueAnimator.duration = 250L
                valueAnimator.interpolator = ThumbnailFadeInConstants.thumbnailFadeInInterpolator
                valueAnimator.addUpdateListener {
                    updateAlpha(valueAnimator.animatedValue as Int)
                }
                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {
                        updateAlpha.invoke(255)
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                valueAnimator.start()
            }

            GLog.d(TAG) {
                "[setImage] position=$layoutPosition. " +
                    "${if (drawable == placeholderDrawable) "use placeHolder!" else ""}"
            }
        }
    }

    /**
     * Pairs a position with the holder it was created for. Consuming only takes effect while that
     * holder is still at the same layout position.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    class BindDataRequest(
        val position: Int,
        val selection: Selection,
        val viewHolder: ItemViewHolder
    ) {
        fun consume(viewData: ItemViewData) {
            if (!isValid()) {
                return
            }

            // The tag is the item id. The asynchronous thumbnail callback below compares against
            // it, so a load finishing after the holder was rebound or recycled is ignored.
            viewHolder.itemView.tag = viewData.id

            val itemSize = viewData.findCorrectedItemSize()
            // Height is raised to at least 1 to avoid dividing by zero, and the ratio is clamped.
            // A 4000x3000 image gives 1.333 and is kept. An 8000x1000 panorama gives 8.0 and is
            // clamped to MAX_WIDTH_RATIO.
            val actualWidthRatio =
                (itemSize.width.toFloat() / itemSize.height.coerceAtLeast(1)).coerceIn(MIN_WIDTH_RATIO, MAX_WIDTH_RATIO)
            val thumbnailTask = viewData.thumbnail
            if (thumbnailTask != null) {
                // bind checkbox
                viewHolder.isChecked = selection.isItemSelected(position)

                // bind thumbnail
                val mediaItem = thumbnailTask.mediaItem
                val mediaTypeData = MediaTypeData(
                    isGif = MimeTypeUtils.isGif(mediaItem.mimeType),
                    isFavorites = mediaItem.isFavorite,
                    mediaType = mediaItem.mediaType,
                    durationInSec = mediaItem.durationInSec.toLong()
                )
                // Replaces any callback left by an earlier bind of this task, so a late load
                // updates the holder currently showing this item, as long as its tag still
                // matches.
                thumbnailTask.onThumbnailLoaded = { drawable: Drawable? ->
                    if ((viewHolder.itemView.tag as? String) == viewData.id) {
                        viewHolder.setImage(drawable, actualWidthRatio)
                        viewHolder.setMediaIcon(mediaTypeData)
                    }
                }
                val content = thumbnailTask.content
                // A thumbnail that is already loaded is applied now. If content is null, the image
                // is cleared and overlays are hidden until onThumbnailLoaded fires.
                if (content != null) {
                    viewHolder.setImage(content, actualWidthRatio)
                    viewHolder.setMediaIcon(mediaTypeData)
                } else {
                    viewHolder.setImage(null, actualWidthRatio)
                    viewHolder.setMediaIcon(null)
                    GLog.w(TAG) { "[BindDataRequest] consume fail, position: $position. thumbnailTask.content is null!" }
                }
            } else {
                // bind thumbnail
                viewHolder.setImage(null, actualWidthRatio)
                viewHolder.setMediaIcon(null)
                GLog.w(TAG) {
                    "[BindDataRequest] consume fail, position: $position. thumbnailTask is null!"
                }
            }
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun ItemViewData.findCorrectedItemSize(): Size {
            // A rotation of 90 or 270 swaps width and height. For example, 4000x3000 stored with
            // rotation 90 becomes 3000x4000, which gives a ratio of 0.75.
            val mediaRotation = supportedAbilities.getInt("mediaRotation") % 180 != 0
            val originalWidth = supportedAbilities.getInt("width")
            val originalHeight = supportedAbilities.getInt("height")
            // The fallback square is used only when both dimensions are non-positive. It yields
            // ratio 1.
            if (originalWidth <= 0 && originalHeight <= 0) {
                return Size(DECODE_FAILED_IMAGE_SIZE, DECODE_FAILED_IMAGE_SIZE)
            }

            val width = if (mediaRotation) originalHeight else originalWidth
            val height = if (mediaRotation) originalWidth else originalHeight
            return Size(width, height)
        }

        /**
         * After scrolling or recycling, the holder's layout position changes, and every request
         * made for its earlier position becomes invalid.
         */
        fun isValid(): Boolean {
            return position == viewHolder.layoutPosition
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    data class MediaTypeData(val isGif: Boolean, val isFavorites: Boolean, val mediaType: Int, val durationInSec: Long)

    /**
     * Holds a window of loaded items over a list of totalCount entries. Positions inside
     * activeRange map into activeData as a ring buffer of activeSize slots.
     */
    data class SourceData(
        private var totalCount: Int,
        private var activeRange: IntRange,
        private var activeData: List<ItemViewData?>,
        private var activeSize: Int
    ) {
        /**
         * The full list length, not the number of loaded items. The adapter uses it as its item
         * count.
         */
        val size: Int
            get() = totalCount

        /**
         * Replaces all four fields together. Callers should then call refreshGalleryView so queued
         * binds can use the new window.
         */
        fun update(
            totalCount: Int,
            activeRange: IntRange,
            activeData: List<ItemViewData?>,
            activeSize: Int
        ) {
            this.totalCount = totalCount
            this.activeRange = activeRange
            this.activeData = activeData
            this.activeSize = activeSize
        }

        /**
         * Returns null for positions outside the window or when the range is invalid. For example,
         * with range 100..149 and activeSize 50, position 120 reads slot 20. An activeSize below 1
         * is treated as 1.
         */
        operator fun get(position: Int): ItemViewData? {
            if (activeRange.isInvalid()) {
                GLog.w(TAG) { "[SourceData.get] activeRange is invalid" }
                return null
            }
            if (position in activeRange) {
                return activeData[position % activeSize.coerceAtLeast(1)]
            }
            return null
        }
    }

    companion object {
        private const val TAG = "ShareGalleryAdapter"
        private const val DEFAULT_WIDTH_RATIO = 0.55744684F
        const val DECODE_FAILED_IMAGE_SIZE = 720
        /**
         * Width ratios are clamped to this range in BindDataRequest.consume, so extreme aspect
         * ratios keep the item width within fixed multiples of the gallery height.
         */
        const val MIN_WIDTH_RATIO = 0.15319149F
        const val MAX_WIDTH_RATIO = 1.3787234F
    }
}
