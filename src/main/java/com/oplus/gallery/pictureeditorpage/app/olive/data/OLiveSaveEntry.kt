package com.oplus.gallery.pictureeditorpage.app.olive.data

import com.oplus.gallery.olive_decoder.OLivePhoto

/**
 * A data class representing a live photo save entry.
 * This class is used to store the live photo object and its cover time.
 *
 * @property olivePhoto The live photo object, may be null.
 * @property coverTimeMs The cover time in milliseconds, may be null.
 */
data class OLiveSaveEntry(
    var olivePhoto: OLivePhoto?,
    val coverTimeMs: Long?
)
