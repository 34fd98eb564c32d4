package com.oplus.gallery.business_lib.model.data.base.entry

/**
 * A scene label found in the scanned media: its scene id, its display name and dictionary key,
 * how many media carry it and the media shown as its cover.
 */
class LabelEntry {

    @JvmField
    var sceneId: Int = 0

    @JvmField
    var labelName: String? = null

    @JvmField
    var labelKey: String? = null

    @JvmField
    var count: Int = 0

    @JvmField
    var coverMediaEntry: CoverMediaEntry? = null

    override fun toString(): String =
        "LabelEntry(sceneId=$sceneId, labelName=$labelName, labelKey=$labelKey, count=$count, " +
            "cover=${coverMediaEntry?.galleryId})"
}
