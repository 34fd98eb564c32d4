/*
 * A callback that calls setIntelliFuncEnable(true) on the given helper each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.settingpage.IntelliFuncSwitchHelper

class IntelliFuncEnabler(private val helper: IntelliFuncSwitchHelper) : () -> Unit {
    override fun invoke() = helper.setIntelliFuncEnable(true)
}
