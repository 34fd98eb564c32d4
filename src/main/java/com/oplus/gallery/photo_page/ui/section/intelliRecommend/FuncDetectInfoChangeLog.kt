/*
 * Builds a one-line log message that compares the section's current funcDetectInfo with a new one
 * and adds the fade animator's fadingIn and isRunning flags and the visibility value. The section
 * is read only when the function is invoked, and the fade flags print as null while fadeAnimator
 * is null.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncDetectInfo

class FuncDetectInfoChangeLog(
    private val section: PhotoIntelliFuncSection,
    private val info: FuncDetectInfo
) : () -> String? {
    // never null
    override fun invoke(): String? = StringBuilder("onFuncDetectInfoChanged ")
        .append("old:").append(section.funcDetectInfo)
        .append(", new:").append(info)
        .append(", isFadeIn:").append(section.fadeAnimator?.fadingIn)
        .append(", isRunning:").append(section.fadeAnimator?.isRunning)
        .append(", canVisible:").append(section.viewModel.photoFunc.visible.value)
        .toString()
}
