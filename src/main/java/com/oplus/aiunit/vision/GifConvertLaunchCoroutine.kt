/*
 * Runs as a coroutine body. If the view model has no convertEngine, it returns null without
 * converting. Otherwise it converts the bitmap list to a gif and returns Unit, so a caller can
 * tell the two cases apart.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 将生成的BitmapList转换为gif文件
 */
class GifConvertLaunchCoroutine(private val viewModel: GifSynthesisViewModel) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        val engine = this.viewModel.convertEngine ?: return null
        engine.convertBitmapListToGif()
        return Unit
    }
}
