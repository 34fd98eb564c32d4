/*
 * Returns the clean-activity class name. Each call reads the class_activity_clean array and
 * returns what AppBrandConstants.chooseBySystemVersion gives for it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ClassNameActivityClean : () -> String {
    override fun invoke(): String {
        return AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.class_activity_clean))
    }
}
