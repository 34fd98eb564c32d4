/*
 * Wraps the result of a document filter call in a holder whose bitmap starts null and is set by
 * the caller.
 */
package com.oplus.aiunit.vision.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog

class DocumentFilterResult {

    var bitmap: Bitmap? = null

    companion object {
        @JvmStatic
        fun fromJson(errCode: Int): DocumentFilterResult? {
            // Only zero counts as success; any other code is logged and yields null.
            return if (errCode == 0) {
                AILog.d("DocumentFilter_Result", "Success")
                DocumentFilterResult()
            } else {
                AILog.d("DocumentFilter_Result", "errorCode $errCode")
                null
            }
        }
    }
}
