/*
 * GL callback that deletes, through GLES20Canvas, the texture whose id is the StickerVM's
 * lastIndex.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

/**
 * 删除 [StickerVM] 持有的贴纸纹理
 */
class StickerTextureDeleter(
    private val vm: StickerVM,
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // lastIndex is read at call time, so the texture deleted is whichever one the view model
        // holds then.
        GLES20Canvas.deleteTexture(vm.lastIndex)
    }
}
