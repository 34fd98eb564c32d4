/*
 * Crops the grayImage of a frame-watermarked HDR photo to the photo's own aspect ratio, trimming
 * from the side chosen by the watermark rotation. onCreate launches a LocalHdrRotateCoroutine on
 * the CPU dispatcher. onInitData waits for that job, derives a crop rectangle from the current
 * watermark bitmap, and cropDrawable builds a new HdrImageDrawable from the cropped bitmap plus
 * the full drawable's metadata. The shared state is the HdrImageEntry taken from the adapter's
 * texture drum, which holds the drawables, the last crop rect and the needCrop and enable flags.
 * Undo and redo re-crop with the stored rect, and beforeChangeState flags or disables the entry.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import android.graphics.Rect
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.LocalHdrRotateCoroutine
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentState
import com.oplus.gallery.pictureeditorpage.app.filter.EditorFilterState
import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipState
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEntry
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import com.oplus.gallery.standard_lib.app.getCPU
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 预览页中 HDR 图片的部分，负责带框水印图片的 HDR 图裁剪
 */
class PreviewHdrImageSection(
    lifecycleOwner: LifecycleOwner,
    private val adapter: EditorPhotoDataAdapter,
    internal val hdrScene: HdrImageEditScene,
) : BasePreviewSheetSection(lifecycleOwner) {
    companion object {
        private const val TAG = "PreviewLocalHdrSection"
    }

    /**
     * Set in onCreate; onInitData joins it before cropping, so the crop never runs alongside that
     * coroutine.
     */
    internal var cropJob: Job? = null

    /**
     * The width and height are those of the current watermark bitmap; only their ratio is used,
     * applied to the full drawable's grayImage size.
     */
    private fun cropHdrImgDrawableIfNeed(imageWidth: Int, imageHeight: Int) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            GLog.e(TAG, "[cropHdrImgDrawableIfNeed] error because imageWidth or imageHeight less than 0")
            return
        }

        if (!isFrameWatermark()) {
            GLog.d(TAG, "[cropHdrImgDrawableIfNeed] don't need crop because isn't a hasselblad watermark image")
            return
        }

        val imagePack = getWatermarkImagePack()
        // rem keeps the sign, so 450 becomes 90, while -90 stays -90 and ends in the unsupported
        // branch below.
        val watermarkRotation = imagePack?.watermarkParams?.rotation?.rem(360)
        if (watermarkRotation == null) {
            GLog.d(TAG, "[cropHdrImgDrawableIfNeed] can't crop because can't get watermark's rotation")
            return
        }

        val imageRation = imageWidth.toFloat().div(imageHeight.toFloat())
        // Each rotation picks the side kept in place, e.g. 0 keeps the top edge and moves the
        // bottom, 90 keeps the right edge and moves the left.
        val cropPosition: CropPosition = when (watermarkRotation) {
            0 -> CropPosition.BOTTOM
            90 -> CropPosition.LEFT
            180 -> CropPosition.TOP
            270 -> CropPosition.RIGHT
            360 -> CropPosition.BOTTOM
            else -> {
                GLog.w(TAG, "[cropHdrImgDrawable] unsupport rotation:$watermarkRotation")
                return
            }
        }

        val startTime = System.currentTimeMillis()
        if (imageRation <= 0f) {
            GLog.w(TAG, "[cropDrawableByRatio] can't not crop because ratio <=0")
        } else {
            val entry = getHdrImageEntry()
            if (entry != null) {
                // The position is recorded on the entry even if the grayImage is missing and no
                // crop follows.
                entry.cropPosition = cropPosition
                val grayImage = entry.fullDrawable?.grayImage
                if (grayImage != null) {
                    // Example: a 1000x1200 grayImage with image ratio 4000/3000 = 1.333 and BOTTOM
                    // gives bottom = 1000 / 1.333 = 750, so the rect is (0, 0, 1000, 750); a
                    // 1200x1000 grayImage with ratio 1.0 and LEFT gives left = 1200 - 1000 = 200.
                    val cropRect = Rect(0, 0, grayImage.width, grayImage.height)
                    when (cropPosition) {
                        CropPosition.TOP -> cropRect.top = cropRect.bottom - (cropRect.width() / imageRation).toInt()
                        CropPosition.BOTTOM -> cropRect.bottom = (cropRect.width() / imageRation).toInt()
                        CropPosition.LEFT -> cropRect.left = cropRect.right - (cropRect.height() * imageRation).toInt()
                        CropPosition.RIGHT -> cropRect.right = (cropRect.height() * imageRation).toInt()
                        else -> {}
                    }
                    cropDrawable(entry, cropRect)
                }
            }
        }
        GLog.d(TAG, "[cropHdrImgDrawable] cost time:${System.currentTimeMillis() - startTime}ms")
    }

    /**
     * Crops the entry's full grayImage with the given rect and stores the result as the entry's
     * cropDrawable; returns quietly if the entry has no full drawable or grayImage.
     */
    fun cropDrawable(entry: HdrImageEntry, cropRect: Rect) {
        val fullDrawable = entry.fullDrawable ?: return
        // Stored before the bitmap crop, so the rect is kept even when the crop fails, and
        // refreshCropDrawable reuses it later.
        entry.currentCropRect.set(cropRect)
        val grayImage = entry.fullDrawable?.grayImage ?: return
        val costTime = System.currentTimeMillis()
        val cropBitmap = BitmapUtils.cropBitmap(grayImage, cropRect)
        if (cropBitmap == null) {
            GLog.e(TAG, "[cropHdrImgDrawable] don't crop drawable because crop bitmap error")
            return
        }
        // The cropped bitmap is paired with the uncropped drawable's metadata.
        entry.cropDrawable = HdrImageDrawable(cropBitmap, fullDrawable.metadata)
        GLog.d(TAG, "[cropHdrImgDrawable] cost time: ${System.currentTimeMillis() - costTime}ms")
    }

    /**
     * Returns null when the texture drum holds no HDR_IMAGE resource or it is not an
     * HdrImageEntry.
     */
    fun getHdrImageEntry(): HdrImageEntry? {
        val resource = adapter.textureDrum.getPostExtendResource(EditCacheType.HDR_IMAGE)
        return resource as? HdrImageEntry
    }

    /**
     * Rotate-clip, filter and adjustment states keep the entry enabled and, for frame watermarks
     * with a cropped drawable ready, set needCrop; every other state disables the entry.
     */
    override fun <T : EditorBaseState> beforeChangeState(nextState: Class<T>) {
        super.beforeChangeState(nextState)
        when (nextState) {
            EditorRotateClipState::class.java,
            EditorFilterState::class.java,
            EditorAdjustmentState::class.java,
            -> {
                if (isFrameWatermark()) {
                    GLog.d(TAG, "[swapToCropDrawable]")
                    val hdrImageEntry = getHdrImageEntry()
                    if (hdrImageEntry != null) {
                        val currentCropDrawable = hdrImageEntry.cropDrawable
                        if (currentCropDrawable == null) {
                            GLog.e(TAG, "[swapToCropDrawable] can't swap because cropDrawable is null")
                        } else {
                            hdrImageEntry.needCrop = true
                        }
                    }
                }
            }
            else -> getHdrImageEntry()?.enable = false
        }
        GLog.d(TAG, "[beforeChangeState] enable: ${getHdrImageEntry()?.enable}, nextState: ${nextState.simpleName}")
    }

    private fun getWatermarkImagePack(): WatermarkImagePack? {
        // Null when the texture drum's image pack is absent or not a WatermarkImagePack.
        return adapter.textureDrum.imagePack as? WatermarkImagePack
    }

    /**
     * A missing pack, info, params or pattern passes null to isFrameTypeWatermark.
     */
    fun isFrameWatermark(): Boolean {
        val imagePack = getWatermarkImagePack()
        return isFrameTypeWatermark(imagePack?.info?.params?.pattern)
    }

    /**
     * Re-crops on the CPU dispatcher with the last stored rect; does nothing without an HDR entry
     * or for non-frame watermarks.
     */
    fun refreshCropDrawable() {
        val hdrImageEntry = getHdrImageEntry() ?: return
        if (!isFrameWatermark()) {
            return
        }

        lifecycleScope.launch(Dispatchers.getCPU()) {
            GLog.d(TAG, "[updateCropDrawable]")
            cropDrawable(hdrImageEntry, hdrImageEntry.currentCropRect)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The job handle is kept so onInitData can wait for this coroutine to finish.
        cropJob = lifecycleScope.launch(Dispatchers.getCPU()) {
            LocalHdrRotateCoroutine(this@PreviewHdrImageSection).invoke(this)
        }
    }

    /**
     * Only a frame watermark with a current bitmap is cropped.
     */
    override fun onInitData() {
        super.onInitData()
        val currentBitmap = adapter.watermarkOperationRecord.currentBitmap
        if (isFrameWatermark() && currentBitmap != null) {
            val function = {
                cropHdrImgDrawableIfNeed(currentBitmap.width, currentBitmap.height)
            }
            // 等待 onCreate 中启动的任务结束后再裁剪
            cropJob?.let { job ->
                runBlocking {
                    job.join()
                    function()
                }
            } ?: function()
        }
    }

    /**
     * Undo and redo may change the texture drum's content, so the cropped drawable is rebuilt from
     * the stored rect.
     */
    override fun onRedo(state: ResultState?) {
        super.onRedo(state)
        refreshCropDrawable()
    }

    override fun onUndo(state: ResultState?) {
        super.onUndo(state)
        refreshCropDrawable()
    }
}
