/*
 * Wraps another clip-and-rotate implementation so that the HDR gray image follows the color image
 * through the same geometry. The wrapped subject runs first. When it yields a bitmap, the gray
 * image is taken from the HDR cache entry and clipped with the same matrix, clip rect and pose.
 * Both bitmaps then go to the scene. onDone always receives the subject's texture and bitmap, so a
 * failed gray step is only logged. The return value is whatever the subject returns.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage.render

import android.graphics.Bitmap
import android.graphics.RectF

import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.rotateclip.ImageClipAndRotate
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEntry
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene

/**
 * 对 hdr image 的增强 代理裁剪旋转
 */
internal class HdrImageClipAndRotateProxy(
    private val adapter: EditorPhotoDataAdapter,
    private val hdrImageEditScene: HdrImageEditScene,
    private val subject: ImageClipAndRotate,
) : ImageClipAndRotate {

    /**
     * Built on first use only, which means never if the subject yields no bitmap.
     */
    private val hdrImageClipAndRotate by lazy {
        HdrImageClipAndRotate(adapter)
    }

    /**
     * Re-read on every access; null when the image pack is not a WatermarkImagePack.
     */
    private val watermarkImagePack: WatermarkImagePack?
        get() = adapter.getTextureDrum().getImagePack() as? WatermarkImagePack

    /**
     * 判读水印是否为仅边框水印
     * 1. 原始的frame类型
     * 2. 仅水印的AI类型
     */
    private val isFrameOnlyWatermark =
        isFrameTypeWatermark(watermarkImagePack?.info?.params?.pattern) ||
            watermarkImagePack?.info?.aiWatermarkFileExtendInfo?.isOnlyFrameWatermark() == true

    override fun clipAndRotate(
        texture: Texture,
        imageMatrix: Matrix,
        imageClipRect: RectF,
        imagePose: Pose,
        onDone: (texture: Texture?, bitmap: Bitmap?) -> Unit,
    ): Boolean {
        return subject.clipAndRotate(texture, imageMatrix, imageClipRect, imagePose) { clippedTexture, clippedBitmap ->
            if (clippedBitmap != null) {
                // Null when no HDR resource is cached or it has another type, which leads to the
                // logged fallback below.
                val hdrImageEntry = adapter.getTextureDrum().getPostExtendResource(EditCacheType.HDR_IMAGE) as? HdrImageEntry
                // Frame-only watermarks use the cropped drawable's gray image; all others use the
                // full drawable's.
                val imageEntry =
                    if (isFrameOnlyWatermark) hdrImageEntry?.cropDrawable?.grayImage else hdrImageEntry?.fullDrawable?.grayImage
                if (imageEntry == null) {
                    GLog.e(
                        tag = TAG,
                        msg = "[clipAndRotate] can't clip because grayImage is null",
                    )
                    onDone(clippedTexture, clippedBitmap)
                } else {
                    // Reuses the color image's matrix, clip rect and pose so the gray result stays
                    // aligned with it.
                    hdrImageClipAndRotate.clipAndRotate(
                        Texture(imageEntry),
                        imageMatrix,
                        imageClipRect,
                        imagePose,
                    ) { grayTexture, clippedGrayBitmap ->
                        grayTexture?.release()
                        // The gray texture was released just above because only the bitmap is
                        // used.
                        if (clippedGrayBitmap != null) {
                            hdrImageEditScene.updateHdrImageDrawable(clippedBitmap, clippedGrayBitmap)
                            onDone(clippedTexture, clippedBitmap)
                        } else {
                            GLog.e(
                                tag = TAG,
                                msg = "[clipAndRotate] error, grayBitmap is null",
                            )
                            onDone(clippedTexture, clippedBitmap)
                        }
                    }
                }
            } else {
                // Without a color bitmap the gray step is skipped entirely.
                onDone(clippedTexture, null)
            }
        }
    }

    companion object {
        private const val TAG = "HdrImageClipAndRotateProxy"
    }
}
