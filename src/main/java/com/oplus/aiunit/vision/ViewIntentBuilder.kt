/*
 * Fills in an intent for viewing a saved image result: a VIEW action on the result URI with an
 * image MIME type, aimed at a specific package and carrying a back-title extra.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import android.text.TextUtils
import com.oplus.gallery.business_lib.menuoperation.item.LnSViewSaveResultOperation
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class ViewIntentBuilder(private val operation: LnSViewSaveResultOperation) : Function1<Intent, Unit> {
    override operator fun invoke(intent: Intent) {
        intent.setAction("android.intent.action.VIEW")
        intent.addFlags(0x4000000)
        intent.setDataAndType(operation.saveResultUri, "image/*")
        // An empty or null package name falls back to this app's own package, so the intent always
        // names a target package.
        if (!TextUtils.isEmpty(operation.packageName)) {
            intent.setPackage(operation.packageName)
        } else {
            intent.setPackage(ContextGetter.context.getPackageName())
        }
        intent.putExtra("navigate_title_id", com.oplus.gallery.basebiz.R.string.common_back)
    }
}
