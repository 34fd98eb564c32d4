/*
 * Binds a horizontal strip of thumbnails to the photo page's data loading: the item count and each
 * item's kind are read from the view model every time they are asked for. Images are shown in
 * plain image views, while videos get a ThumbnailSeekBar with a play-icon foreground and a moving
 * thumb. On bind, each holder registers with the window loading strategy, which later calls it
 * back with the loaded drawable or item data; on recycle, it unregisters and clears its view.
 * Clicks and touches are passed to registered listeners, and, when talkback is on, a media-type
 * description is set through a job launched via the view model.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUILinearInterpolator
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.drawable.AlphaAnimatorDrawable
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineSizeSpecCalculator
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar
import com.oplus.gallery.photo_page.widget.seekbar.ThumbnailSeekBar
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ThumbLineAdapter(
    context: Context,
    private val viewModel: PhotoViewModel,
    private val thumbLineWindowLoadingStrategy: ThumbLineWindowLoadingStrategy,
    private val playbackSizeSpecCalculator: PlaybackThumbLineSizeSpecCalculator,
) : RecyclerView.Adapter<ThumbLineAdapter.BaseVH>() {
    /** 观测数据集变化 */
    private var itemCount: Int = 0

    /**
     * A copy-on-write list lets listeners be added or removed while a click or touch is being
     * dispatched, because each dispatch iterates a snapshot.
     */
    internal val motionListeners = CopyOnWriteArrayList<OnItemMotionListener>()

    fun addOnItemMotionListener(listener: OnItemMotionListener) {
        motionListeners.add(listener)
    }

    fun removeOnItemMotionListener(listener: OnItemMotionListener) {
        motionListeners.remove(listener)
    }

    /** 返回逻辑item总数 */
    override fun getItemCount(): Int {
        // The total is recomputed from the data loading state on every call, so the adapter never
        // holds its own copy of the list.
        val totalCount = viewModel.dataLoading.getTotalCount()
        if (itemCount != totalCount) {
            itemCount = totalCount
        }
        return totalCount
    }

    override fun getItemViewType(position: Int): Int {
        val data = viewModel.dataLoading.getPhotoViewDataSet()?.get(position)
        // An entry that is missing, or that is neither an image nor a video, falls back to the
        // photo type.
        return when {
            data?.isImage() == true -> TYPE_NORMAL_PHOTO
            data?.isVideo() == true -> TYPE_PLAYBACK_VIDEO
            else -> TYPE_NORMAL_PHOTO
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        val viewHolder = when (viewType) {
            TYPE_NORMAL_PHOTO -> ThumbLineImageVH(AppCompatImageView(parent.context))

            TYPE_PLAYBACK_VIDEO -> ThumbLineVideoVH(ThumbnailSeekBar(parent.context, null, 0, 0, false))

            else -> ThumbLineImageVH(AppCompatImageView(parent.context))
        }
        viewHolder.itemView.isClickable = true
        // Copying the parent's layout direction keeps children mirrored the same way as the strip
        // in right-to-left locales.
        viewHolder.itemView.layoutDirection = parent.layoutDirection
        viewHolder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the holder is created, so it
            // follows moves; it can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and it is passed on unchanged.
            val position = viewHolder.bindingAdapterPosition
            motionListeners.forEach { it.onItemClick(position) }
        }
        viewHolder.itemView.setOnTouchListener { _, event ->
            val position = viewHolder.bindingAdapterPosition
            // any() stops at the first listener that returns true, so later listeners are skipped
            // and the event is consumed, which also prevents the click listener above from firing.
            motionListeners.any { it.onItemTouch(position, event) }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.onBindViewHolder(position)
    }

    override fun onViewRecycled(holder: BaseVH) {
        // Recycling triggers the holder's unbind so that slot callbacks and pending talkback jobs
        // do not outlive the binding.
        holder.onUnbindViewHolder()
    }

    /** 归一的照片VH */
    inner class ThumbLineImageVH(val imgView: AppCompatImageView) : BaseVH(imgView), OnThumbLineSlotLoadedCallback {
        init {
            imgView.scaleType = ImageView.ScaleType.CENTER_CROP
            imgView.clipToOutline = true
            // The placeholder color shows through until a drawable arrives, so an empty slot is
            // still visible.
            imgView.setBackgroundColor(itemPlaceHolderColor)
        }

        /**
         * Holds the pending description job so that a rebind or unbind can cancel it.
         */
        private var talkbackJob: Job? = null

        override fun onBindViewHolder(position: Int) {
            // Clearing first keeps a recycled view from showing the previous item's image while
            // the new one loads.
            imgView.setImageDrawable(null)
            thumbLineWindowLoadingStrategy.addSlotLoadedCallback(imgView, position, this, this)
        }

        override fun onContentLoaded(position: Int, content: Drawable) {
            imgView.setImageDrawable(content)
        }

        override fun onDataLoaded(position: Int, viewData: PhotoItemViewData) {
            // talkbackEnabled is lazy, so the touch-exploration state is sampled once per adapter
            // and later changes are not seen here.
            if (talkbackEnabled) {
                // Cancelling the earlier job stops an older item's description from landing after
                // the new one.
                talkbackJob?.cancel()
                talkbackJob = asyncSetupTalkbackDescription(
                    viewHolder = this,
                    viewData = viewData,
                )
            }
        }

        /**
         * Looks up the item synchronously and routes it through onDataLoaded, so the description
         * is set even when no load callback arrives.
         */
        override fun onSlotAttached(position: Int) {
            viewModel.dataLoading
                .getPhotoViewDataSet()
                ?.get(position)
                ?.also { onDataLoaded(position, it) }
        }

        override fun onSlotCreated(position: Int) {
            thumbLineWindowLoadingStrategy.addSlotLoadedCallback(imgView, position, this, this)
        }

        /**
         * The callback is removed before the image is cleared, so a late content callback cannot
         * refill a view that has just been released.
         */
        override fun onUnbindViewHolder() {
            thumbLineWindowLoadingStrategy.removeSlotLoadedCallback(imgView, this, this)
            imgView.setImageDrawable(null)
            talkbackJob?.cancel()
            talkbackJob = null
            itemView.contentDescription = null
        }
    }

    inner class ThumbLineVideoVH(val thumbnailSeekBar: ThumbnailSeekBar) : BaseVH(thumbnailSeekBar), OnThumbLineSlotLoadedCallback {
        /**
         * Each holder wraps the single shared icon bitmap in its own alpha drawable, so fading one
         * item's icon does not affect the others.
         */
        private val alphaDrawable = AlphaAnimatorDrawable(BitmapDrawable(thumbnailSeekBar.context.resources, seekbarIconContent))

        private var talkbackJob: Job? = null

        init {
            thumbnailSeekBar.isSeekable = false
            thumbnailSeekBar.isUserInputEnabled = true
            thumbnailSeekBar.isSeamlessAnimationEnabled = true
            thumbnailSeekBar.isForceDarkAllowed = false
            thumbnailSeekBar.foreground = alphaDrawable
            thumbnailSeekBar.foregroundGravity = Gravity.START or Gravity.BOTTOM
            thumbnailSeekBar.thumbContent = seekbarThumbContent
            thumbnailSeekBar.thumbTopOffset = seekbarThumbVerticalOffset
            thumbnailSeekBar.thumbBottomOffset = seekbarThumbVerticalOffset
            thumbnailSeekBar.seamlessShowThumbAnimationInterpolator = showThumbInterpolator
            thumbnailSeekBar.seamlessHideThumbAnimationInterpolator = hideThumbInterpolator
            thumbnailSeekBar.seamlessEnterAnimationInterpolator = enterInterpolator
            thumbnailSeekBar.seamlessExitAnimationInterpolator = exitInterpolator

            // Showing the thumb and the enter and exit animations take 400; hiding the thumb takes
            // 200.
            thumbnailSeekBar.seamlessShowThumbAnimationDuration = 400
            thumbnailSeekBar.seamlessHideThumbAnimationDuration = 200
            thumbnailSeekBar.seamlessEnterAnimationDuration = 400
            thumbnailSeekBar.seamlessExitAnimationDuration = 400

            thumbnailSeekBar.measureMode = ThumbnailSeekBar.MeasureMode.SLICE_SIZE
        }

        /**
         * Returns the seek bar to a neutral state: icon visible, progress 0, no slices, no thumb,
         * no background, and the default interpolator in place of the one set during bind.
         */
        fun reset() {
            alphaDrawable.setVisibleAlpha(true)
            ISeekBar.setProgress(thumbnailSeekBar, 0)
            thumbnailSeekBar.sliceWidth = 0
            thumbnailSeekBar.sliceHeight = 0
            thumbnailSeekBar.sliceMaxCount = 0
            thumbnailSeekBar.isThumbVisible = false
            thumbnailSeekBar.background = null
            thumbnailSeekBar.sliceRetrieverFactory = null
            thumbnailSeekBar.sliceRetrieverInterpolator = defaultSliceRetrieverInterpolator
        }

        override fun onBindViewHolder(position: Int) {
            reset()
            // Only the strategy's focused position shows the thumb; every other bound item keeps
            // it hidden after reset().
            if (position == thumbLineWindowLoadingStrategy.focus) {
                thumbnailSeekBar.isThumbVisible = true
            }
            val data = viewModel.dataLoading.getPhotoViewDataSet()?.get(position)
            // The frame count comes from the detail presentation spec, and the interpolator
            // compares it with the bar's current sliceMaxCount on every call.
            thumbnailSeekBar.sliceRetrieverInterpolator = SliceCountInterpolator(
                thumbnailSeekBar = thumbnailSeekBar,
                sliceCount = playbackSizeSpecCalculator.getFrameCount(data, PhotoCoordinateLayoutInfoManager.PresentationType.Detail),
            )
            // This placeholder background is replaced by the loaded drawable in onContentLoaded.
            thumbnailSeekBar.setBackgroundColor(itemPlaceHolderColor)
            thumbLineWindowLoadingStrategy.addSlotLoadedCallback(thumbnailSeekBar, position, this, this)
        }

        override fun onContentLoaded(position: Int, content: Drawable) {
            // The loaded thumbnail becomes the background, so the play-icon foreground stays drawn
            // on top of it.
            thumbnailSeekBar.background = content
        }

        override fun onDataLoaded(position: Int, viewData: PhotoItemViewData) {
            if (talkbackEnabled) {
                talkbackJob?.cancel()
                talkbackJob = asyncSetupTalkbackDescription(
                    viewHolder = this,
                    viewData = viewData,
                )
            }
        }

        override fun onSlotAttached(position: Int) {
            viewModel.dataLoading
                .getPhotoViewDataSet()
                ?.get(position)
                ?.also { onDataLoaded(position, it) }
        }

        override fun onSlotCreated(position: Int) {
            thumbLineWindowLoadingStrategy.addSlotLoadedCallback(thumbnailSeekBar, position, this, this)
        }

        override fun onUnbindViewHolder() {
            // Unlike the image holder, this holder resets the view before removing its callback.
            reset()
            thumbLineWindowLoadingStrategy.removeSlotLoadedCallback(thumbnailSeekBar, this, this)
            talkbackJob?.cancel()
            talkbackJob = null
            itemView.contentDescription = null
        }
    }

    /**
     * Maps input through the ratio of the bar's sliceMaxCount to the expected slice count. For
     * example, with sliceMaxCount 10 and sliceCount 5, an input of 0.3 gives 0.6 and an input of
     * 0.6 gives 1.2, which is clamped to 1. When the two counts are equal, the input is returned
     * unchanged.
     */
    class SliceCountInterpolator(
        private val thumbnailSeekBar: ThumbnailSeekBar,
        private val sliceCount: Int,
    ) : LinearInterpolator() {
        override fun getInterpolation(input: Float): Float {
            // Read on each call, so the mapping follows sliceMaxCount as the bar changes it.
            val sliceMaxCount = thumbnailSeekBar.sliceMaxCount
            return when {
                sliceMaxCount == sliceCount -> super.getInterpolation(input)
                else -> {
                    /** 线性插值 */
                    val value = sliceMaxCount * input / sliceCount
                    /** 确保在0~1区间内 */
                    value.coerceIn(0F, 1F)
                }
            }
        }
    }

    /** base */
    abstract inner class BaseVH(root: View) : RecyclerView.ViewHolder(root) {
        open fun onBindViewHolder(position: Int) {}

        open fun onUnbindViewHolder() {}

        open fun onSlotCreated(position: Int) {}

        open fun onSlotAttached(position: Int) {}

        open fun onSlotDetached(position: Int) {}

        open fun onSlotDestroyed(position: Int) {}
    }

    companion object {
        /**
         * Separate instances are kept for the show and hide animations, even though both are the
         * same type.
         */
        private val showThumbInterpolator = COUIEaseInterpolator()
        private val hideThumbInterpolator = COUIEaseInterpolator()

        /**
         * Enter and exit use curves with identical control points.
         */
        private val exitInterpolator = PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
        private val enterInterpolator = PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)

        private const val TYPE_NORMAL_PHOTO = 0
        private const val TYPE_PLAYBACK_VIDEO = 1

        /**
         * Shared by all adapters and created on the first reset().
         */
        private val defaultSliceRetrieverInterpolator by lazy { COUILinearInterpolator() }
    }

    interface OnItemMotionListener {
        fun onItemClick(position: Int)

        /**
         * Defaults to false, so an implementer that only handles clicks never consumes touches.
         */
        fun onItemTouch(
            position: Int,
            event: MotionEvent,
        ): Boolean {
            return false
        }
    }

    /**
     * 当缩略图 seekbar thumb 的图标
     */
    private val seekbarThumbContent: Bitmap by lazy {
        // Decoded once per adapter on first use, then shared by every video holder's thumb.
        BitmapFactory.decodeResource(
            /* res = */ context.resources,
            /* id = */ R.drawable.foundation_thumbnail_seekbar_indicator,
        )
    }

    /**
     * 缩略图 seekbar 中间的播放按钮的图标
     */
    private val seekbarIconContent: Bitmap by lazy {
        // The themed drawable is rasterized once and reused as the icon bitmap for all video
        // holders.
        context.resources
            .getDrawable(
                R.drawable.photo_thumbline_playback_icon_video,
                context.theme,
            )
            .toBitmap()
    }

    /**
     * 占位颜色，方便用户在看不到图的时候知道这个 item 存在
     */
    private val itemPlaceHolderColor: Int by lazy {
        context.resources.getColor(
            R.color.photopage_thumbline_item_background,
            context.theme,
        )
    }

    /**
     * 缩略图 seekbar 的 thumb 和缩略图之间的距离
     */
    private val seekbarThumbVerticalOffset: Int by lazy {
        context.resources.getDimensionPixelSize(
            R.dimen.photopage_thumbline_item_playback_thumb_vertical_offset,
        )
    }

    /**
     * 触控辅助功能管理器
     */
    private val accessibilityManager: AccessibilityManager? by lazy {
        // The safe cast yields null if the service is not an AccessibilityManager, and
        // talkbackEnabled then falls back to false.
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
    }

    /**
     * 是否开启了 talkback
     */
    private val talkbackEnabled: Boolean by lazy { accessibilityManager?.isTouchExplorationEnabled ?: false }

    /**
     * The returned Job is stored by the holder so that it can be cancelled on rebind or unbind.
     */
    private fun asyncSetupTalkbackDescription(
        viewHolder: RecyclerView.ViewHolder,
        viewData: PhotoItemViewData,
    ): Job = viewModel.launch {
        // Spoken as the media type, as the pager's own node is (video or image).
        viewHolder.itemView.contentDescription = viewHolder.itemView.context.getString(
            if (viewData.isVideo()) BasebizR.string.model_title_mediatype_video else BasebizR.string.base_media_type_image
        )
    }
}
