@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.OliveThumbnailParser
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisAddPhotoViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation handed to loadOliveThumbnailBitmap, carrying the view model it resumes against.
 */
internal class OliveThumbnailLoadContinuation(
    private val model: GifSynthesisAddPhotoViewModel,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    /**
     * 挂起时保存的局部变量
     */
    @JvmField
    var `L$0`: Any? = null
    /**
     * 协程任务的结果，可以是正常结果或异常
     */
    @JvmField
    var result: Any? = null
    /**
     * 协程的状态，可以理解为一个状态机中的某个挂起点
     */
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Result.value is internal and readable only through the file-level suppression; a failure
        // is stored as its wrapper, not thrown here.
        this.result = result.value
        // Sets the sign bit while keeping the lower bits, so the stored suspension point is kept.
        label = label or Int.MIN_VALUE
        // 加载Olive缩略图
        // On the JVM a suspend function takes its continuation as a last argument, so the owner's
        // function is called with this continuation as the decompiled code did.
        @Suppress("UNCHECKED_CAST")
        val load = GifSynthesisAddPhotoViewModel::loadOliveThumbnailBitmap as
            (GifSynthesisAddPhotoViewModel, OliveThumbnailParser?, MediaItem?, Long, Continuation<Any?>) -> Any?
        return load(model, null, null, 0L, this)
    }
}
