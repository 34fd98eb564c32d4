/*
 * Each call to AssistantScreenPackage() returns the string AppBrandConstants.chooseBySystemVersion
 * picks from the package_name_assistantscreen array, and nothing is cached between calls.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object AssistantScreenPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(ContextGetter.context.getStringArraySafe(R.array.package_name_assistantscreen))
}
