/*
 * Mutable record of one detected face with its box, size, media, group and person; sorting a list
 * of these puts the higher mediaId first.
 */
package com.oplus.gallery.business_lib.model.data.base.entry

import kotlin.math.sign

class FaceEntry : Comparable<FaceEntry> {

    @JvmField
    var faceCount: Int = 0

    @JvmField
    var left: Float = 0.0f

    @JvmField
    var top: Float = 0.0f

    @JvmField
    var right: Float = 0.0f

    @JvmField
    var bottom: Float = 0.0f

    @JvmField
    var width: Float = 0.0f

    @JvmField
    var height: Float = 0.0f

    @JvmField
    var mediaId: Int = 0

    @JvmField
    var groupId: Long = 0

    @JvmField
    var faceName: String? = null

    @JvmField
    var personId: Int = 0

    @JvmField
    var mediaType: Int = 0



    /**
     * Equality is by identity, so two entries with equal fields still differ.
     */
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()

    /**
     * Example: mediaId 5 against 3 gives sign(2) = 1, negated to -1, so 5 sorts first.
     */
    override fun compareTo(faceEntry: FaceEntry): Int = -sign((this.mediaId - faceEntry.mediaId).toFloat()).toInt()
}
