/*
 * Builds, only when invoked, a timing log: the milliseconds since the given start, measured at
 * call time, and the resource list's current size.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey

internal class UpdateBitmapFromPathsTimingLog(
    private val time: Long,
    private val resourceList: ArrayList<ResourceKey>
    ) : () -> String {
    override fun invoke(): String {
        return "[updateBitmapFromPaths] cost time = ${System.currentTimeMillis() - time}, resourceListSize = ${resourceList.size}"
    }
}
