/*
 * Each instance's version stays -1 until nextVersion takes a number from a generator shared by all
 * instances.
 */
package com.oplus.gallery.paging

open class VersionedData {

    companion object {
        const val INVALID_VERSION = -1L

        private val generator = VersionGenerator()
    }

    var version = INVALID_VERSION
        private set

    fun nextVersion() {
        version = generator.nextVersion()
    }

}
