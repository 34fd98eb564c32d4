/*
 * Uploads the doodle overlay bitmap as a GPU texture when invoked and keeps its id on the view
 * model. Then, on the main dispatcher, it emits the render-end event, whose callback reports an
 * updated page exit.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleVM
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 将涂鸦叠加图上传为GPU纹理，并通知渲染结束
 */
class OverlayTextureUploader(
    private val doodleVM: DoodleVM,
    private val overlayBitmap: Bitmap
) : (GLCanvas?) -> Unit {

    override fun invoke(canvas: GLCanvas?) {
        // textureId must be set here first, because both the log and the launched coroutine read
        // it back from the view model.
        doodleVM.textureId = GLES20Canvas.uploadTexture(overlayBitmap, true)
        GLog.d("DoodleVM") { NotifySuccessLog(doodleVM)() }
        //在主线程发送渲染结束事件，并传入退出页面的回调
        doodleVM.launch(Dispatchers.Main){
            // textureId is read when the coroutine runs on the main thread, not when it is
            // launched.
            doodleVM.emitOnRenderEnd(
                DoodleRecord(doodleVM.textureId),
                block = ExitPageCallback(doodleVM)
            )
        }
    }

    class NotifySuccessLog(
        private val doodleVM: DoodleVM
    ) : () -> String {
        override fun invoke(): String {
            return "[notifyGenerateImageSuccess] overlayTextureId=${doodleVM.textureId}"
        }
    }

    class ExitPageCallback(
        private val doodleVM: DoodleVM
    ) : () -> Unit {
        override fun invoke() {
            // No call is made when exitPageListener is null.
            doodleVM.exitPageListener?.onExitPage(
                isUpdated = true
            )
        }
    }
}
