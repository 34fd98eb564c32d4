/*
 * Hands out rising version numbers from 0, one per call, synchronized per instance.
 */
package com.oplus.gallery.paging

class VersionGenerator {

    companion object {
        const val INVALID_VERSION = -1L
    }

    private var version = INVALID_VERSION + 1

    @Synchronized
    fun nextVersion(): Long {
        return version++
    }
}
