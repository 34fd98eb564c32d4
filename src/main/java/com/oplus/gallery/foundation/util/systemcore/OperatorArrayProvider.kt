/*
 * Supplies the property_operator string array from resources as a no-argument function. Each call
 * resolves it again through getStringArraySafe with the context held by ContextGetter.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OperatorArrayProvider : () -> Array<String> {
    override fun invoke(): Array<String> {
        return getStringArraySafe(
            context = ContextGetter.context,
            resourceId = R.array.property_operator
        )
    }

}
