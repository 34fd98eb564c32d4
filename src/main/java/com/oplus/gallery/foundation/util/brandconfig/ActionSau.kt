/*
 * Yields the ActionSau string. Each invoke reads the action_sau array and returns whatever
 * AppBrandConstants.chooseBySystemVersion gives for it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionSau : () -> String {
    override fun invoke(): String = AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.action_sau))
}
