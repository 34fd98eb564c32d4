/*
 * Uploads the border bitmap as a texture through the canvas callback, then on the main thread
 * records the texture blend and leaves the page; the canvas argument is ignored.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.border.BorderVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [BorderTextureUploadAction] 表示一个Action,该动作用于对传入的纹理进行上传,该处理在[BorderVM]中使用.
 *
 * @param vm [BorderVM] 边框模板编辑页面相关功能入口提供类.
 * @param srcBitmap 贴图纹理的数据源,即纹理内容的Bitmap.
 */
class BorderTextureUploadAction(
    private val vm: BorderVM,
    private val srcBitmap: Bitmap
) : Function1<GLCanvas?, Unit> {
    /**
     * 对传入的纹理进行上传,之后在主线程中记录操作并退出页面.
     *
     * @param canvas 回调传入的画布Canvas,未使用.
     */
    override fun invoke(canvas: GLCanvas?) {
        // The upload runs on the calling thread, and its id is stored on vm before the main-thread
        // work reads it.
        vm.textureId = GLES20Canvas.uploadTexture(srcBitmap, true)
        vm.launch(Dispatchers.Main) {
            vm.pendingEditorResult = true

            vm.emitRecord(
                TextureBlendRecord(vm.textureId)
            )

            vm.exitListener?.onExitPage(true)
        }
    }
}
