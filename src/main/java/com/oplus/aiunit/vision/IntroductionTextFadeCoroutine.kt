/*
 * Timed fade of the introduction text: only if the dialog is showing, it waits 1500 ms, fades the
 * root view in to alpha 1 and visible, waits 1750 ms, then fades it to alpha 0 and hidden.
 */
package com.oplus.aiunit.vision

import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceIntroductionDialogBuilder
import kotlinx.coroutines.delay

/**
 * 弹窗显示时: 等待, 淡入介绍说明文案, 等待, 淡出介绍说明文案
 */
internal suspend fun IntroductionTextFadeCoroutine(
    builder: ImageQualityEnhanceIntroductionDialogBuilder,
    rootView: ConstraintLayout
) {
    // A null dialog counts as not showing; the check runs once, so the later steps do not recheck
    // it, though cancelling the coroutine during either delay stops the remaining steps.
    if (builder.dialog?.isShowing == true) {
        delay(1500L)
        builder.changeAlphaEffectAndVisible(
            view = rootView,
            targetAlpha = 1f,
            visible = true
        )
        delay(1750L)
        builder.changeAlphaEffectAndVisible(
            view = rootView,
            targetAlpha = 0f,
            visible = false
        )
    }

}
