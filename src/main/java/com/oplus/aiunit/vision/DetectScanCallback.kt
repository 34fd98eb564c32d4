/*
 * Adapts a texture scan into a GL canvas callback. The DetectingVM extension converts the texture
 * to a bitmap and hands it, with the callback, to executeScanningDetect. The class stores that
 * lambda and forwards each canvas call to it.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.gl.texure.toBitmap

/**
 * 将纹理转为位图后执行扫描检测
 */
internal fun DetectingVM.onScanRequest(texture: Texture, callback: (List<Rect>) -> Unit): (canvas: GLCanvas?) -> Unit  = {
    texture.toBitmap()?.let {
        // If toBitmap returns null, no scan runs and the callback is never called.
        executeScanningDetect(it, callback)
    }
}

/** The GL-idle job that scans the texture and hands the face rects to [callback]. */
internal class DetectScanCallback(texture: Texture, vm: DetectingVM, callback: (List<Rect>) -> Unit) : (GLCanvas) -> Unit {
    /**
     * Built once at construction, but each invoke converts the same texture again.
     */
    private val block = vm.onScanRequest(texture, callback)
    override fun invoke(canvas: GLCanvas) = block(canvas)
}
