/*
 * Payload of the album sync switches and local storage figures, converted to JSON with Gson;
 * SerializedName sets each key, so isAutoSync is written as albumSWAutoSync. The fields are
 * private, so code reads them only through serialization or the data-class methods.
 */
package com.oplus.cloudkitlib.metadata

import com.google.gson.annotations.SerializedName

data class CloudConfigRequestData(
    @SerializedName("albumSWAutoSync")
    private val isAutoSync: Boolean,
    @SerializedName("albumSWSyncAllAlbum")
    private val isSyncAllAlbum: Boolean,
    @SerializedName("albumSWMobileDataAllow")
    private val isMobileDataAllow: Boolean,
    @SerializedName("albumSWOptimizeStorage")
    private val isOptimizeStorage: Boolean,

    @SerializedName("localImagesStorageSpace")
    private val imagesStorage: Long,
    @SerializedName("localVideosStorageSpace")
    private val videosStorage: Long,
    @SerializedName("localDeviceRemainStorageSpace")
    private val remainStorage: Long,
)
