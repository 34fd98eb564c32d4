// Stand-in for the tracking SDK's upload interface, as the first commit's TrackUploadManager
// implements it.
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.record.TrackBean

interface ITrackUpload {
    fun flush(uploadType: Int, dataType: Int)
    fun flushAll()
    fun flushCache()
    fun notifyFlushUpload()
    fun flushChecked(count: Int, uploadType: Int, dataType: Int)
    fun uploadWithTrackBean(trackBean: TrackBean)
    fun flushWithTrackBean(trackBean: TrackBean)
}
