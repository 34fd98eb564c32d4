/*
 * Plain mutable holder for one album's data, read and written through public JVM fields; its type
 * field takes one of the companion codes, and bucketIdList lists the bucket ids the album wraps,
 * which isWrappedBucketIdList checks.
 */
package com.oplus.gallery.business_lib.model.data.base.entry

class AlbumEntry {

    companion object {
        const val TYPE_NORMAL_ALBUM: Int = 0
        const val TYPE_FACE_ALBUM: Int = 1
        const val TYPE_VIDEO_ALBUM: Int = 2
        const val TYPE_PRECAMERA_ALBUM: Int = 3
        const val TYPE_RECYCLE_ALBUM: Int = 4
        const val TYPE_ENHANCE_TEXT_ALBUM: Int = 5
        const val TYPE_CAMERA: Int = 6
        const val TYPE_CARD_CASE: Int = 7
        const val TYPE_PORTRAIT_BLUR: Int = 8
        const val TYPE_OLIVE: Int = 9
    }

    @JvmField
    var bucketId: Int? = null

    @JvmField
    var bucketName: String? = null

    @JvmField
    var originalBucketName: String? = null

    @JvmField
    var supportCShot: Boolean = false

    /**
     * The default 0 matches TYPE_NORMAL_ALBUM.
     */
    @JvmField
    var type: Int = 0

    @JvmField
    var bucketIdList: MutableList<Int> = mutableListOf()

    @JvmField
    var mediaIdEntries: MutableList<MediaIdEntry> = mutableListOf()

    @JvmField
    var parentList: ArrayList<String> = arrayListOf()

    /**
     * This is a membership test on bucketIdList, so an empty list always gives false.
     */
    fun isWrappedBucketIdList(wrappedId: Int): Boolean {
        return bucketIdList.contains(wrappedId)
    }
}
