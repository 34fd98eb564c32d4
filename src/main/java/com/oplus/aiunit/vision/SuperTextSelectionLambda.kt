/*
 * Forwards each new function-detection result to the photo page's super-text section so that the
 * section refreshes its selection state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.supertext.PhotoSuperTextSection
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncDetectInfo
import kotlin.jvm.internal.Lambda

/**
 * 功能检测信息变化时，刷新超级文本的选中状态
 */
class SuperTextSelectionLambda(
    private val section: PhotoSuperTextSection
) : Lambda<Unit>(1), (FuncDetectInfo?) -> Unit {

    override fun invoke(info: FuncDetectInfo?) {
        // A null info throws NullPointerException at the !! operator before refreshSelectionState
        // is called.
        section.refreshSelectionState(info!!)
    }
}
