/*
 * Tracks which photo pager sections exist under each hosting activity and reports SINGLE or
 * MULTIPLE mode from that count. Creation and destruction notices add and remove a section's
 * hashCode under its host key, and the mode query reads the current count, so the answer depends
 * on those notices arriving in order. Sections without an activity (key 0) are never recorded.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object PhotoPagerSectionModeManager {

    private const val TAG: String = "PhotoPagerSectionModeManager"

    /**
     * Host key mapped to the hashCodes of live sections; concurrent map and copy-on-write lists
     * let notices and queries run from different threads.
     */
    private val hostSectionModes: ConcurrentHashMap<Int, CopyOnWriteArrayList<Int>> =
        ConcurrentHashMap()

    /** Sections are grouped by the hash of their hosting activity; 0 when there is no activity. */
    @JvmStatic
    fun getHostKey(section: PhotoPagerSection): Int {
        // The cast throws if the page instance is not a PhotoFragment.
        return (section.sectionPage.pageInstance as PhotoFragment).activity?.hashCode() ?: 0
    }

    @JvmStatic
    fun getPhotoPagerSectionMode(section: PhotoPagerSection): PhotoPagerSectionMode {
        val key = getHostKey(section)
        val sections = hostSectionModes[key]
        // Example: two sections created under one activity give size 2 and MULTIPLE; one section,
        // an unknown host or key 0 gives SINGLE.
        return if (sections != null && sections.size > 1) {
            PhotoPagerSectionMode.MULTIPLE
        } else {
            PhotoPagerSectionMode.SINGLE
        }
    }

    @JvmStatic
    fun notifyPageSectionCreated(section: PhotoPagerSection) {
        val hostKey = getHostKey(section)
        if (hostKey == 0) {
            GLog.w(TAG, "[notifyPageSectionCreated], host key is invalid. do nothing.")
            return
        }
        // addIfAbsent keeps a repeated creation notice for the same section from being counted
        // twice.
        hostSectionModes.getOrPut(hostKey) { CopyOnWriteArrayList() }.addIfAbsent(section.hashCode())
    }

    @JvmStatic
    fun notifyPageSectionDestroyed(section: PhotoPagerSection) {
        val hostKey = getHostKey(section)
        if (hostKey == 0) {
            GLog.w(TAG, "[notifyPageSectionDestroyed], host key is invalid. do nothing.")
            return
        }

        val instanceId = section.hashCode()
        val sections: CopyOnWriteArrayList<Int>? = hostSectionModes[hostKey]
        if (sections != null) {
            val isRemove = sections.remove(instanceId)
            GLog.d(TAG, "[notifyPageSectionDestroyed], removed listener for instance $instanceId")
            // Drops the host entry once its last section leaves, so an emptied list does not stay
            // in the map.
            if (isRemove && hostSectionModes[hostKey]?.isEmpty() == true) {
                hostSectionModes.remove(hostKey)
            }
        }
    }

}
