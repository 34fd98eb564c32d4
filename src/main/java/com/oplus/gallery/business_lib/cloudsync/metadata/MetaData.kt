package com.oplus.gallery.business_lib.cloudsync.metadata

/**
 * @Description cloud lib media meta data
 */
open class MetaData {

    //file cloudId
    var id: String = ""

    //file version
    var version: Long = -1

    /**
     * Determines whether the media file in Cloud
     *
     * @return `true` if media is in Cloud
     */
    fun isCloudData(): Boolean = id.isNotBlank()

    /**
     * FileMetaData.toString() appends this text as its super part.
     */
    override fun toString(): String {
        return "MetaData(id='${id}', version=${version})"
    }


}
