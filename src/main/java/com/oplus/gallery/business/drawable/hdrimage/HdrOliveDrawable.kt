/*
 * Combines an OLive drawable with HDR data. The cover, video and OLive info go to the
 * OLiveDrawable parent, while the gray image and metadata are read from hdrImageContent on every
 * access. Releasing, and the released check, also cover the gray image.
 */
package com.oplus.gallery.business.drawable.hdrimage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.oplus.gallery.business.drawable.olive.IOLiveImageContent
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * 具备HDR相关能力的[OLiveDrawable], 同时实现[IHdrImageContent]与[IOLiveImageContent]
 *
 * @property hdrImageContent 具备HdrImageContent能力
 */
class HdrOliveDrawable(
    coverDrawable: Drawable,
    videoDrawable: Drawable,
    val hdrImageContent: IHdrImageContent,
    oliveImageContent: IOLiveImageContent
) : OLiveDrawable(coverDrawable, videoDrawable, oliveImageContent), IHdrImageContent {
    override val metadata: IHdrMetadataPack
        get() = hdrImageContent.metadata

    override val grayImage: Bitmap
        get() = hdrImageContent.grayImage

    override fun release() {
        super.release()
        // This recycles the bitmap held by hdrImageContent itself, because the getter forwards to
        // it.
        grayImage.recycle()
    }

    override fun isReleased(): Boolean {
        // True only when the parent's drawables report released and the gray bitmap is recycled.
        return super.isReleased() && grayImage.isRecycled
    }
}
