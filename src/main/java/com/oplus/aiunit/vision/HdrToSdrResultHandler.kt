/*
 * Result callback: on "result_success" the map goes to the rule's SDR transform, which calls
 * onDone when done; any other code calls onDone directly.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuHdrToSdrActionRule

internal class HdrToSdrResultHandler(
    private val rule: PhotoMenuHdrToSdrActionRule,
    private val onDone: () -> Unit,
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(resultCode: String, result: Map<String, Any?>?) {
        if (resultCode == "result_success") {
            rule.onTransformToSdrActionProcess(result) { onDone() }
        } else {
            onDone()
        }
    }
}
