/*
 * Yields the cloud-publication select action string. Every call re-reads its resource array and
 * returns the value chosen by AppBrandConstants.chooseBySystemVersion.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionSelectFromCloudPublication : () -> String {
    override fun invoke(): String =
        AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.action_select_from_cloud_publication))
}
