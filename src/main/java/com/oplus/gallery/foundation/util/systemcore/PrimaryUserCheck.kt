/*
 * True only for a primary, non-container user who is not in children mode.
 */
package com.oplus.gallery.foundation.util.systemcore

object PrimaryUserCheck : () -> Boolean {

    override fun invoke() =
        !FeatureUtils.isContainerUser() && FeatureUtils.isPrimaryUser() && !FeatureUtils.isChildrenMode
}
