/*
 * Builds the playVideoIfNeed log line telling whether the set cover tips view is visible.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection

class OliveTipVisibilityLog(
    private val section: OliveSection
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newLogBuilder("[playVideoIfNeed] Tip isVisible: ")
        val view = section.setCoverTipsView
        return BooleanLogUtils.printBoolean(
            builder,
            view.visibility == View.VISIBLE,
            ", return"
        )
    }
}
