/*
 * Adapts an AsyncLoader job callback to a typed consumer: onDone casts the loaded result according
 * to kind and hands it on. Kind 0 unwraps an ImagePack to its bitmap. Kind 1 demands a non-null
 * Texture and throws on null. Kind 2 logs the texture first. Any other kind passes a possibly null
 * Texture straight through.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

/**
 * P is erased at runtime, so a consumer expecting the wrong type fails only inside the lambda.
 */
@Suppress("UNCHECKED_CAST")
class JobDoneCallback<P>(private val callback: (P) -> Unit, private val kind: Int) : AsyncLoader.JobCallback<Any?> {

    override fun onDone(req: Any?) {
        // The callback's parameter type depends on the kind of job
        val output = callback as (Any?) -> Unit
        when (kind) {
            0 -> {
                val imagePack = req as ImagePack
                output(imagePack.bitmap)
            }

            1 -> {
                val texture = req as Texture?
                output(texture!!)
            }

            2 -> {
                val texture = req as Texture?
                GLog.d("CompositePortraitBlurProcessor", 3, TextureLoadedLog(texture))
                output(texture)
            }

            else -> {
                val texture = req as Texture?
                output(texture)
            }
        }
    }
}
