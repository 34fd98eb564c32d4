/*
 * Finishes a portrait blur effect once the loader delivers a bitmap. It resizes the bitmap to the
 * target size, resizes it again to a frame rect when the pack has one, then hands a result to the
 * callback along one watermark path. Frame-type watermarks are added asynchronously by the
 * processor's watermark processor, an AI master watermark is rendered once through the editing
 * session, and other color images get the pack's watermark texture composited. It also stores the
 * unwatermarked color bitmap on the pack.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EffectProcessResult
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack
import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import kotlin.math.max

/**
 * 用于[AsyncLoader]加载完[Bitmap]的回调类
 */
internal class PortraitBlurDoneCallback(
    /**
     * [Bitmap]加载完成后的处理类
     */
    val processor: CompositePortraitBlurProcessor,

    /**
     * [Bitmap]绑定的数据包
     */
    val imagePack: PortraitBlurImagePack,

    /**
     * [imagePack]绑定的[Bitmap]是否为灰度图
     */
    val grayscale: Boolean,

    /**
     * 缩放目标大小
     */
    val targetSize: Size,

    /**
     * 完成回调
     */
    val callback: ((EffectProcessResult) -> Unit)?,

    /**
     * 源图片是否经过了翻转
     */
    val flipped: Boolean,
) : AsyncLoader.JobCallback<Any?> {
    /**
     * Results reach the caller only through callback, and are dropped when it is null. The texture
     * path returns a composite texture instead of a bitmap.
     */
    override fun onDone(result: Any?) {
        // The loader result must be a Bitmap; any other value, null included, makes this cast
        // throw.
        val bitmap: Bitmap = result as Bitmap
        var resizedBitmap: Bitmap = processor.resizeBitmap(
            imagePack,
            bitmap,
            grayscale,
            targetSize,
        )
        // The frame rect holds fractions of the target size. With a 1000x800 target and rect (0.1,
        // 0.2, 0.9, 0.7) it scales to (100, 160, 900, 560), and the bitmap is resized a second
        // time to 800x400; toInt truncates fractional sizes.
        imagePack.percentFrameRectF?.let {
            val scaledRectF = imagePack.percentFrameRectF?.let {
                RectF(
                    it.left * targetSize.width,
                    it.top * targetSize.height,
                    it.right * targetSize.width,
                    it.bottom * targetSize.height
                )
            }
            val frameRectSize = scaledRectF?.let {
                Size(it.width().toInt(), it.height().toInt())
            }
            if (frameRectSize != null) {
                resizedBitmap = processor.resizeBitmap(
                    imagePack,
                    resizedBitmap,
                    grayscale,
                    frameRectSize,
                )
            }
        }

        // 保存加水印前的彩色图
        if (!grayscale) {
            // Only color output is kept, and it is stored before any watermark step runs.
            imagePack.unwatermarkedBitmap = resizedBitmap
        }
        // 添加水印
        val watermarkPattern = imagePack.watermarkInfo?.params?.pattern
        if (watermarkPattern.isFrameTypeWatermark()) {
            val watermarkInfo = imagePack.watermarkInfo
            if (watermarkInfo != null) {
                // Sets the flag on the pack's own params before the copy below, so the stored
                // watermark info changes too.
                watermarkInfo.params?.isGrayImage = grayscale
                val newSingleParams = watermarkInfo.params?.copy(
                    rotation = imagePack.photoRotation
                )
                // Gets a copy of the info carrying the pack's rotation and watermark content. The
                // adapter wraps callback, so completion is reported from there, not here.
                processor.watermarkProcessor.addWatermarkAsync(
                    resizedBitmap,
                    watermarkInfo.copy(
                        params = newSingleParams,
                        content = imagePack.watermarkContent,
                    ),
                    addWatermarkFunc = WatermarkCallbackAdapter(callback),
                )
            } else {
                // Without watermark info the resized bitmap is returned unwatermarked.
                GLog.d("CompositePortraitBlurProcessor", null, MissingWatermarkInfoLog)
                callback?.invoke(EffectProcessResult(resizedBitmap))
            }
        } else {
            // Checked on the processor's pack rather than imagePack, and before grayscale, so gray
            // images with this watermark are rendered too.
            val isAiMasterWatermark: Boolean =
                processor.portraitBlurImagePack?.watermarkInfo?.isAiMasterWatermark() == true
            if (isAiMasterWatermark) {
                // The bitmap becomes an editor asset. Its id and a sink of the same size go to the
                // output callback and to the one-time render.
                processor.editingSession?.let { session ->
                    val elementId = session.editor.addAsset(resizedBitmap)
                    val renderSink = DefaultBitmapSink(
                        width = resizedBitmap.width,
                        height = resizedBitmap.height,
                        onBitmapReceive = PortraitBlurOutputCallback(
                            processor,
                            session,
                            elementId,
                            callback,
                            resizedBitmap
                        )
                    )
                    GLog.d("CompositePortraitBlurProcessor", 3, AiMasterWatermarkRenderLog)
                    session.editor.withRenderingOnce(
                        renderSink.sinkDescriptionKey,
                        WatermarkRenderingLambda(session, renderSink, processor, elementId)
                    )
                }
            } else if (grayscale) {
                // Gray images without a frame-type or AI master watermark are returned as resized,
                // with no texture step.
                callback?.invoke(EffectProcessResult(resizedBitmap))
            } else {
                imagePack.watermark?.let { watermark ->
                    val texture1 = Texture(resizedBitmap)
                    // The sample size below is 2 for flipped rear and 4 for other flipped sources,
                    // and 1 for unflipped rear. Unflipped non-rear sources derive it from the
                    // media item size, falling back to 2.
                    val rotation = imagePack.photoRotation.toFloat()

                    // 计算绘制水印时使用的采样倍数
                    val sampleSize = if (flipped) {
                        if (imagePack.isRear) {
                            2
                        } else {
                            4
                        }
                    } else {
                        if (imagePack.isRear) {
                            1
                        } else {
                            val processorData: ImagePack? =
                                processor.portraitBlurImagePack
                            processorData?.mediaItem?.let { mediaItem ->
                                val photoRotation = imagePack.photoRotation
                                // Rotations not divisible by 180 swap the bitmap's sides before
                                // comparing with the media item. Example: rotation 90, bitmap
                                // 1500x1000 and item 3000x4500 give width 1000 and height 1500,
                                // scales 3 and 3, so 3.
                                val needRotate: Boolean = photoRotation % 180 != 0
                                val width =
                                    if (needRotate) resizedBitmap.height else resizedBitmap.width
                                val height =
                                    if (needRotate) resizedBitmap.width else resizedBitmap.height
                                if (width > 0 && height > 0 && mediaItem.width >= width && mediaItem.height >= height) {
                                    // Integer division floors each ratio and the larger one is
                                    // kept: item 4000x3000 over an unrotated 1500x1000 gives 2 and
                                    // 3, so 3.
                                    val widthScale: Int = mediaItem.width / width
                                    val heightScale: Int = mediaItem.height / height
                                    GLog.d(
                                        "CompositePortraitBlurProcessor",
                                        "getInSampleSize. scale w:h = $widthScale : $heightScale"
                                    )
                                    max(widthScale, heightScale)
                                } else {
                                    // Zero sides, or a media item smaller than the bitmap on
                                    // either side, fall back to 2.
                                    GLog.d(
                                        "CompositePortraitBlurProcessor",
                                        "getInSampleSize. source w:h = ${resizedBitmap.width} : ${resizedBitmap.height} item w:h = ${mediaItem.width} : ${mediaItem.height}, photoRotation = $photoRotation"
                                    )
                                    2
                                }
                            } ?: 2
                        }
                    }
                    val composite: Texture = processor.multiTextureProcessor.drawMultiTexture(
                        texture1,
                        watermark,
                        sampleSize,
                        rotation
                    )
                    callback?.invoke(EffectProcessResult(texture = composite))
                } ?: run {
                    GLog.d("CompositePortraitBlurProcessor", null, NoWatermarkEffectLog)
                    callback?.invoke(EffectProcessResult(resizedBitmap))
                }
            }
        }
    }

}
