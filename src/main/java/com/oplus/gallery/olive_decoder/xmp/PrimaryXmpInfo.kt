package com.oplus.gallery.olive_decoder.xmp

/**
 * The motion photo fields of the primary image's XMP: the camera's MotionPhoto tags, the vendor
 * tags of the live photo, and the container directory that lists the parts appended to the file
 * (primary image, gain map, original, video) in file order.
 */
class PrimaryXmpInfo {
    /** 1 for the older MicroVideo tags, 2 for MotionPhoto tags, 0 when there are none. */
    var livePhotoSpecVersion: Int = 0
    var motionPhoto: Int = 0
    var motionPhotoVersion: String = ""
    var motionPhotoPresentationTimestampUs: Long = 0L
    /** -1 when absent. */
    var motionPhotoPrimaryPresentationTimestampUs: Long = -1L
    /** Offset of the video from the end of the file, for the MicroVideo tags. */
    var motionPhotoVideoOffset: Long = 0L
    var hdrgmVersion: String? = null
    var motionPhotoOwner: String? = null
    var oLivePhotoVersion: Int = 0
    var oLiveVideoLength: Long = 0L
    var motionEnable: Boolean? = null
    var motionSoundEnable: Boolean? = null
    var motionPhotoVideoStart: Long? = null
    var motionPhotoVideoEnd: Long? = null
    var containerItems: MutableList<ContainerItem>? = null

    val isVersion1: Boolean
        get() = livePhotoSpecVersion == VERSION_1

    /**
     * A motion photo whose directory lists a video.
     */
    fun isLivePhoto(): Boolean {
        if (motionPhoto != 1) return false
        return containerItems?.any { it.semantic == SEMANTIC_MOTION_PHOTO } ?: (oLiveVideoLength > 0)
    }

    /**
     * Copies every field but the container directory into target.
     */
    fun copyParamsToWithoutItems(target: PrimaryXmpInfo) {
        target.livePhotoSpecVersion = livePhotoSpecVersion
        target.motionPhoto = motionPhoto
        target.motionPhotoVersion = motionPhotoVersion
        target.motionPhotoPresentationTimestampUs = motionPhotoPresentationTimestampUs
        target.motionPhotoPrimaryPresentationTimestampUs = motionPhotoPrimaryPresentationTimestampUs
        target.motionPhotoVideoOffset = motionPhotoVideoOffset
        target.hdrgmVersion = hdrgmVersion
        target.motionPhotoOwner = motionPhotoOwner
        target.oLivePhotoVersion = oLivePhotoVersion
        target.oLiveVideoLength = oLiveVideoLength
        target.motionEnable = motionEnable
        target.motionSoundEnable = motionSoundEnable
        target.motionPhotoVideoStart = motionPhotoVideoStart
        target.motionPhotoVideoEnd = motionPhotoVideoEnd
    }

    override fun toString(): String = "PrimaryXmpInfo(spec=$livePhotoSpecVersion, motionPhoto=$motionPhoto, " +
        "version=$motionPhotoVersion, ptsUs=$motionPhotoPresentationTimestampUs, " +
        "primaryPtsUs=$motionPhotoPrimaryPresentationTimestampUs, owner=$motionPhotoOwner, " +
        "oliveVersion=$oLivePhotoVersion, videoLength=$oLiveVideoLength, enable=$motionEnable, " +
        "sound=$motionSoundEnable, range=$motionPhotoVideoStart..$motionPhotoVideoEnd, items=$containerItems)"

    /**
     * One part of the file in the container directory. Length and padding are -1 when the item
     * has none (the primary image).
     */
    data class ContainerItem(
        var mimeType: String = "",
        var semantic: String = "",
        var length: Int = -1,
        var padding: Int = -1
    )

    companion object {
        const val VERSION_1 = 1
        const val VERSION_2 = 2
        const val SEMANTIC_PRIMARY = "Primary"
        const val SEMANTIC_MOTION_PHOTO = "MotionPhoto"

        /**
         * A version 2 motion photo with the given cover time and directory.
         */
        @JvmStatic
        fun build(presentationTimestampUs: Long, containerItems: MutableList<ContainerItem>): PrimaryXmpInfo =
            PrimaryXmpInfo().apply {
                livePhotoSpecVersion = VERSION_2
                motionPhoto = 1
                motionPhotoVersion = "1"
                motionPhotoPresentationTimestampUs = presentationTimestampUs
                this.containerItems = containerItems
            }
    }
}
