/*
 * Supplies the fragment's timeline view model as the personal filter, reading it fresh on each
 * call.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.controller.IPersonalFilter

internal class TimelineViewModelProvider(
    private val fragment: BaseTimeNodeFragment
) : () -> IPersonalFilter? {
    override fun invoke(): IPersonalFilter? = fragment.timelineViewModel
}
