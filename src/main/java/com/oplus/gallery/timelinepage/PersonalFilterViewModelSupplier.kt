/*
 * Returns the fragment's timelineViewModel as the IPersonalFilter, reading the property afresh on
 * each call.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.business_lib.controller.IPersonalFilter

/**
 * 为个性化筛选提供时间轴ViewModel
 */
class PersonalFilterViewModelSupplier(private val fragment: TimelineTabFragment) : () -> IPersonalFilter? {
    override fun invoke(): IPersonalFilter? {
        return fragment.timelineViewModel
    }
}
