/*
 * Reads the operator system property and passes an empty string as the default.
 */
package com.oplus.gallery.foundation.util.systemcore

object OperatorNameProvider : () -> String {

    override fun invoke(): String = GallerySystemProperties.get(FeatureUtils.KEY_OPERATOR, "")
}
