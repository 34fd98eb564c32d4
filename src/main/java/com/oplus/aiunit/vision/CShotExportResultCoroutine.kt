/*
 * Coroutine body that finishes a CShot export: it turns the action result into an activity result,
 * forwards the exported media path when present, then leaves the page.
 */
package com.oplus.aiunit.vision

import android.content.Intent

import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionExportCShotRule

import kotlinx.coroutines.CoroutineScope

final class CShotExportResultCoroutine(
    private val actionResultCode: String,
    private val resultMap: Map<String, Any>?,
    private val rule: CShotMenuActionExportCShotRule,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED, so any code other than
        // "result_success" reports cancellation.
        val resultCode = if (this.actionResultCode == "result_success") -1 else 0
        val intent = Intent()
        // A null map, a missing key or a non-String value all leave the intent without the path
        // extra.
        val mediaItemPath = this.resultMap?.get("media-item-path") as? String
        if (mediaItemPath != null) {
            intent.putExtra("media-item-path", mediaItemPath)
        }
        this.rule.setResult(resultCode, intent)
        this.rule.exitPage()
    }
}
