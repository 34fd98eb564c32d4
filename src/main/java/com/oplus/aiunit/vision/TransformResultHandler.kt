/*
 * Handles a format-transform result: a code other than result_success only calls onDone, while
 * success renames the uri, itemPath and albumPath entries and passes them with onDone to the rule.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuHeifToJpegActionRule

class TransformResultHandler(
    private val rule: PhotoMenuHeifToJpegActionRule,
    private val onDone: () -> Unit,
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(resultCode: String, map: Map<String, Any?>?) {
        if (resultCode != "result_success") {
            onDone.invoke()
            return
        }
        // With a null map all three values are null.
        val uri = map?.get("uri")
        val path = map?.get("itemPath")
        val mediaSetPath = map?.get("albumPath")
        val extra = mapOf(
            "media-uri" to uri,
            "media-item-path" to path,
            "media-set-path" to mediaSetPath
        )
        rule.onTransformFormatActionResult(rule.fragment, extra, onDone)
    }
}
