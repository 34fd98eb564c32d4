/*
 * Coroutine body that tells the portrait blur state's sheet its enter animation has ended. The
 * scope argument is never used.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurState
import kotlinx.coroutines.CoroutineScope

public class BlurSheetEnterEndCoroutine(
    private val state: EditorPortraitBlurState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        state.blurSheet.onEnterAnimationEnd()
    }
}
