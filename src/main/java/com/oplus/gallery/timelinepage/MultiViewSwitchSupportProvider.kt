/*
 * Reads, on each call, whether the timeline page multi-view switch feature flag is enabled in
 * ConfigAbilityWrapper.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object MultiViewSwitchSupportProvider: () -> Boolean {
    override fun invoke(): Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_timeline_page_multi_view_switch")
}
