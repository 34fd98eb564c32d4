// Stand-in for the on-device search kit's callback that reports the end of a full media data sync
// (whether it succeeded and how many entries failed).
package com.oplus.andes.photos.kit.search.common

interface QueryAllMediaDataCallback {
    fun onQueryAllMediaData(isSuccess: Boolean, failedCount: Int)
}
