/*
 * Adapts a two-argument result callback for releasing a continuous-shot group: it ignores the
 * params map and hands the result code and the stored paths to the rule.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionReleaseCShotRule
import kotlin.jvm.internal.Lambda

internal class CShotReleaseResultCallback(
    private val rule: CShotMenuActionReleaseCShotRule,
    private val items: ArrayList<Path>
) : Lambda<Unit>(2), Function2<String, Map<String, Any?>, Unit> {

    override fun invoke(actionResultCode: String, params: Map<String, Any?>) {
        rule.handleReleaseCShotResult(actionResultCode, items)
    }
}
