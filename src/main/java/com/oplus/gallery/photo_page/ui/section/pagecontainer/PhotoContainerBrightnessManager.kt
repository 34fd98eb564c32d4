/*
 * Tracks, for each host activity, which container section first enabled brightness, so callers can
 * tell whether at most one host holds a record. Enabling stores the section's hash under the
 * activity's hash only when that host has no entry. Disabling removes the entry only when the
 * stored hash matches, so a section cannot clear another section's entry.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 以宿主 Activity 的 hashCode 为 key，记录启用亮度的 container section，
 * 用于判断当前是否只有一个 section 在记录
 */
object PhotoContainerBrightnessManager {

    /**
     * Maps the host activity hash to the hash of the recording section, with at most one entry per
     * host.
     */
    private val brightnessRecords: ConcurrentHashMap<Int, Int> = ConcurrentHashMap()

    @JvmStatic
    private fun getHostKey(section: PhotoContainerSection): Int {
        // Yields 0, treated by callers as invalid, when the fragment has no activity; the cast
        // throws if pageInstance is not a PhotoFragment.
        return (section.sectionPage.pageInstance as PhotoFragment).activity?.hashCode() ?: 0
    }

    @JvmStatic
    fun isSingleSectionMode(): Boolean {
        // Counts hosts rather than sections, so zero or one entry returns true.
        return brightnessRecords.size <= 1
    }

    @JvmStatic
    fun recordDisableBrightness(containerSection: PhotoContainerSection) {
        val hosKey = getHostKey(containerSection)
        if (hosKey == 0) {
            GLog.w(TAG, "[recordDisableBrightness], host key is invalid. do nothing.")
            return
        }

        // Drops the host's entry only if this section recorded it.
        brightnessRecords.remove(hosKey, containerSection.hashCode())
    }

    @JvmStatic
    fun recordEnableBrightness(containerSection: PhotoContainerSection) {
        val hosKey = getHostKey(containerSection)
        if (hosKey == 0) {
            GLog.w(TAG, "[recordEnableBrightness], host key is invalid. do nothing.")
            return
        }

        // The first section per host wins; later enables are ignored until its entry is removed.
        if (brightnessRecords.containsKey(hosKey)) {
            GLog.w(TAG, "[recordEnableBrightness], sectionMap is contain hosKey.")
            return
        }

        brightnessRecords[hosKey] = containerSection.hashCode()
    }

    private const val TAG = "PhotoContainerBrightnessManager"
}
