/*
 * Describes a class by name together with a sort value and process names. The class is resolved
 * lazily, and the processes array is compared by content.
 */
package com.oplus.gallery.router_lib.meta

import com.oplus.gallery.foundation.util.debug.GLog

data class InitMeta(
    val clazz: String? = null,
    val sort: Int = 0,
    val processes: Array<out String> = arrayOf()
) {
    /**
     * Resolved with Class.forName on each read. A missing class is logged and yields null.
     */
    val initClass: Class<*>?
        get() = runCatching {
            clazz?.let { Class.forName(it) }
        }.onFailure {
            GLog.e(TAG, "getClass: ", it)
        }.getOrNull()

    /**
     * Overridden because the generated equals compares arrays by reference, so metas holding equal
     * process arrays would differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InitMeta

        if (clazz != other.clazz) return false
        if (sort != other.sort) return false
        if (!processes.contentEquals(other.processes)) return false

        return true
    }

    /**
     * Hashes the array's contents to match equals, so equal metas give equal hashes.
     */
    override fun hashCode(): Int {
        var result = clazz?.hashCode() ?: 0
        result = 31 * result + sort
        result = 31 * result + processes.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "InitMeta(clazz=$clazz)"
    }

    private companion object {
        const val TAG = "InitMeta"
    }
}
