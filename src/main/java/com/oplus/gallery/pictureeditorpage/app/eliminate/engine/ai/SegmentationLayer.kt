package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

/**
 * Meta Data of segment label layer
 *
 */
data class SegmentationLayer(
    val maskArea: Int, // area of the label
    val maskFlag: Int, // index id of the label
    val tag: String,
) {
    /**
     * Flag 0 counts as background whatever its tag. The other checks match by prefix.
     */
    val isBackground: Boolean get() = maskFlag == 0
    val isPasserby: Boolean get() = tag.startsWith("passerby")
    val isPerson: Boolean get() = tag.startsWith("person")
    val isOutdoor: Boolean get() = tag.startsWith("sky")
}
