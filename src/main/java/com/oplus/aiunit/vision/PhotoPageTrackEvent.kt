/*
 * Fills a tracking event with up to six page properties and then saves it. Each property is
 * written only when its captured value is non-null, so absent values are left off the event rather
 * than stored as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class PhotoPageTrackEvent(
    private val currentPage: String?,
    private val tabSelect: String?,
    private val actType: String?,
    private val switchType: String?,
    private val selectType: String?,
    private val enterSelectType: String?
) : (SingleTrack) -> Unit {

    override fun invoke(it: SingleTrack) {
        var page = currentPage
        if (page != null) {
            it.putProperty("current_page", page)
        }
        var tab = tabSelect
        if (tab != null) {
            it.putProperty("tab_select", tab)
        }
        var act = actType
        if (act != null) {
            it.putProperty("act_type", act)
        }
        var switchValue = switchType
        if (switchValue != null) {
            it.putProperty("switch_type", switchValue)
        }
        var select = selectType
        if (select != null) {
            it.putProperty("select_type", select)
        }
        var enterSelect = enterSelectType
        if (enterSelect != null) {
            it.putProperty("enter_select", enterSelect)
        }
        // Save runs after all the property checks, so it happens even when every value is null and
        // the event carries none of them.
        it.save()
    }
}
