/*
 * Builds a thumbnail from the editor's main texture. When the GL work queue is idle, it reads the
 * texture into a bitmap, adjusts the bitmap's color space, scales it by its long side to the
 * full-thumbnail size, and publishes it to the thumbnail channel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture

/**
 * 从主纹理生成缩略图并发布
 */
class MainTextureListener(private val vm: InputArgumentsVM) : (Boolean) -> Unit {
    override fun invoke(needSaveSnapshotAsThumbnail: Boolean) {
        // Returns without doing any work when there is no bus or no texture stored under the main
        // texture key.
        val mainTexture = vm.vmBus?.get<Texture>("Pipeline/MainTexture") ?: return
        // The readback is posted to GL idle time because it reads GL texture data. A null bitmap
        // from either the readback or the resize ends the work, and nothing is published.
        vm.editingVM.submitOnGLIdle {
            GLES20Canvas.textureToBitmap(mainTexture.id, mainTexture.width, mainTexture.height)?.let {
                it.adjustColorSpace(mainTexture)

                BitmapUtils.resizeByLongSide(
                    it,
                    ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey()),
                    true
                )?.let { bitmap ->
                    GLog.d("InputArgumentsVM", 3) { "[createThumbnail] width:${bitmap.width} height:${bitmap.height}" }
                    vm.thumbnailChannel?.publish(bitmap)
                }
            }
        }
    }
}
