/*
 * Yields the review-camera action string. Every invoke reads its resource array anew and returns
 * what AppBrandConstants.chooseBySystemVersion gives for it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionReviewCamera : () -> String {
    override fun invoke(): String = AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.action_review_camera))
}
