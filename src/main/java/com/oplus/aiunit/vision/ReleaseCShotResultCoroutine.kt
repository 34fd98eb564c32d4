/*
 * Reports the outcome of releasing a CShot item to the page result, then leaves the page.
 */
package com.oplus.aiunit.vision

import android.content.Intent

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionReleaseCShotRule

internal suspend fun CShotMenuActionReleaseCShotRule.releaseCShotResult(itemPaths: List<Path>, actionResultCode: String): Unit {
    val itemPath = itemPaths.firstOrNull()

    // Success needs both the "result_success" code and a first path. For example, paths [a, b]
    // with success give result -1 carrying a, and an empty list gives 0.
    val isEmptyBackstack = actionResultCode != "result_success" || itemPath == null
    val resultCode = if (isEmptyBackstack) 0 else -1

    val intent = Intent()
    // The path extra is added only on success, when itemPath cannot be null.
    if (!isEmptyBackstack) {
        intent.putExtra("media-item-path", itemPath.toString())
    }
    // The result is set before exitPage so it is in place when the page closes.
    setResult(resultCode, intent)
    exitPage()
}
