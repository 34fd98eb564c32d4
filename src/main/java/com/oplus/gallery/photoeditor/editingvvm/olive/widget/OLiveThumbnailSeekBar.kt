/*
 * Shows a row of video thumbnails with a trim and frame-select overlay on top, for the OLive
 * editor. A fixed-height horizontal RecyclerView holds the thumbnails, and an OLiveTrimView fills
 * the whole container above it. The bitmap, snap-point, listener and time setters pass straight
 * through to the trim view. Work that needs a laid-out size, such as the thumbnail count and the
 * percent-to-x position, is posted so it runs after layout. updateContainerScale resizes,
 * recentres and notifies in that order, always relative to the first non-empty size seen.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.olive.IOLiveEditViewUIConfig
import com.oplus.gallery.photoeditor.editingvvm.olive.Scale
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * OLive 编辑页的缩略图进度条：下层是横向排列的视频缩略图（[OLiveThumbnailLayoutAdapter]），
 * 上层是裁剪 / 选帧框 [OLiveTrimView]。裁剪、选帧与吸附都由 [OLiveTrimView] 完成，这里负责布局、
 * 缩略图个数的计算以及把时间点换算成横向位置。
 */
class OLiveThumbnailSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The list is horizontal and not reversed, and setOLiveThumbnailAdapter supplies its items.
     */
    private val thumbnailListView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        // 缩略图只做展示，拖动交给裁剪框
        isNestedScrollingEnabled = false
    }

    /**
     * It is added after the list in init, so FrameLayout draws it above the thumbnails and hands
     * it touches first.
     */
    private val trimView = OLiveTrimView(context)

    // 首次布局后的尺寸，缩放都以它为基准
    private var baseSize: Size? = null

    /**
     * 容器缩放变化时的回调。
     */
    internal var updateCoverScale: ((Scale) -> Unit)? = null

    /**
     * 选帧框里显示的图片。
     */
    var currentSelectBitmap: Bitmap?
        get() = trimView.currentSelectBitmap
        set(value) {
            // Invalidate so the new bitmap is drawn at once.
            trimView.currentSelectBitmap = value
            trimView.invalidate()
        }

    /**
     * 吸附点（毫秒），选帧框拖到附近时吸附过去。
     */
    var adsorbentLengthList: List<Long>
        get() = trimView.adsorbentLengthList
        set(value) {
            trimView.adsorbentLengthList = value
        }

    /**
     * 选帧框的尺寸。
     */
    val trimViewSize: Size
        get() = Size(trimView.getSelectBoxWidth(), trimView.getSelectBoxHeight())

    init {
        // The list gets a fixed height from the dimension and is centred vertically, while the
        // trim view spans the whole container.
        val thumbnailSize = resources.getDimensionPixelSize(R.dimen.olive_edit_thumbnail_view_size)
        addView(thumbnailListView, LayoutParams(LayoutParams.MATCH_PARENT, thumbnailSize, Gravity.CENTER_VERTICAL))
        addView(trimView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOLiveThumbnailAdapter(adapter: OLiveThumbnailLayoutAdapter) {
        thumbnailListView.adapter = adapter
    }

    fun setTrimPositionChangeListener(listener: OLiveTrimPositionChangeListener?) {
        trimView.positionChangeListener = listener
    }

    /**
     * 设置时长、裁剪区间与选帧位置（毫秒）。
     */
    fun setTrimInitPos(totalDuration: Long, slidingTimeMs: Long, startTimeMs: Long, endTimeMs: Long) {
        // setInitPos takes start, end and then the select time, so the arguments are reordered
        // here.
        trimView.setInitPos(totalDuration, startTimeMs, endTimeMs, slidingTimeMs)
    }

    fun startSelectMove(timeMs: Long) {
        trimView.startSelectMove(timeMs)
    }

    fun startSelectMoveAnimator(timeMs: Long) {
        trimView.startSelectMoveAnimator(timeMs)
    }

    /**
     * 布局完成后按缩略图列表的宽度算出需要的缩略图个数（每张缩略图是边长为列表高度的方块）。
     */
    fun calculationThumbnailCount(callback: (Int) -> Unit) {
        post {
            // The declared height is preferred, and the measured one is used when the params are
            // not a fixed size. Example: items of 40 px in a 300 px width give ceil(7.5) = 8
            // thumbnails, the last one partly cut off. Any zero size gives 0.
            val itemSize = thumbnailListView.layoutParams.height.takeIf { it > 0 } ?: thumbnailListView.height
            val width = thumbnailListView.width.takeIf { it > 0 } ?: width
            val count = if (itemSize <= 0 || width <= 0) 0 else ceil(width.toFloat() / itemSize).toInt()
            GLog.d(TAG, 3) { "[calculationThumbnailCount] width: $width, itemSize: $itemSize, count: $count" }
            callback(count)
        }
    }

    /**
     * 布局完成后把进度 [percent]（0..1）换算成在父布局中的横向位置（选帧框中心），交给 [block]。
     */
    internal fun calculationContentPercentWidth(
        uiConfig: IOLiveEditViewUIConfig?,
        percent: Float,
        block: (Int) -> Unit,
    ) {
        post {
            val handleWidth = trimView.getTrimHandleWidth()
            val validWidth = trimView.getTrimValidSelectWidth()
            val selectBoxWidth = trimView.getSelectBoxWidth()
            // This is the trim view width left over after the valid track, the select box and two
            // handles, split evenly to both sides.
            val horizontalPadding = (trimView.width - validWidth - selectBoxWidth - 2 * handleWidth) / 2
            // Example: parent left 0, trim left 0, trim width 400, valid 300, box 40, handle 20
            // give a padding of 10. Percent 0.5 then yields 10 + 20 + 150 + 20 = 200, the box
            // centre. Percent is clamped, so values outside 0..1 stay on the track.
            val position = left + trimView.left + horizontalPadding + handleWidth +
                (validWidth * percent.coerceIn(0f, 1f)).roundToInt() + selectBoxWidth / 2
            GLog.d(TAG, 3) { "[calculationContentPercentWidth] percent: $percent, position: $position, config: $uiConfig" }
            block(position)
        }
    }

    /**
     * 按 [scale] 缩放容器尺寸（以首次布局的尺寸为基准）。
     */
    internal fun updateLayoutSize(scale: Scale) {
        // The first call with a positive size records baseSize, and before layout the call does
        // nothing. Every later scale applies to that first size, not to the current one.
        val base = baseSize ?: Size(width, height).takeIf { it.width > 0 && it.height > 0 }?.also { baseSize = it } ?: return
        layoutParams = layoutParams?.apply {
            // Example: a base width of 1000 with scaleX 0.8 gives 800.
            width = (base.width * scale.scaleX).roundToInt()
            height = (base.height * scale.scaleY).roundToInt()
        }
    }

    /**
     * 缩放后让容器仍在原来的水平中心。
     */
    internal fun updateLayoutPosition(scale: Scale) {
        val base = baseSize ?: return
        // Shifts right by half the lost width: (1000 - 800) / 2 = 100 keeps the centre in place.
        // Before baseSize exists it does nothing.
        translationX = (base.width - base.width * scale.scaleX) / 2f
    }

    internal fun updateContainerScale(scale: Scale) {
        updateLayoutSize(scale)
        updateLayoutPosition(scale)
        updateCoverScale?.invoke(scale)
        // Posted so the trim view recomputes its positions after the new layout params are
        // applied.
        trimView.post { trimView.updatePosition() }
    }

    companion object {
        private const val TAG = "OLiveThumbnailSeekBar"

        internal fun setUpdateCoverScale(target: OLiveThumbnailSeekBar, callback: (Scale) -> Unit) {
            target.updateCoverScale = callback
        }
    }
}
