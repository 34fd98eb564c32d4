/*
 * Holds an optional beauty entry together with an optional map from beauty entries to integers.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry

data class PhotoBeautyEntry(
    var beautyEntry: BeautyEntry?,
    var beautyEntryMap: MutableMap<BeautyEntry, Int>?
)
