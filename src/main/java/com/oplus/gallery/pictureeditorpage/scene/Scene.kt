package com.oplus.gallery.pictureeditorpage.scene

/**
 * The edit scenes that [PhotoEditSceneSet] can build, as bits so that several fit in one flag.
 */
enum class Scene(val value: Int) {
    NONE(0),
    HDR_IMAGE(1),
    PORTRAIT_BLUR_HDR(1 shl 1),
    OLIVE_IMAGE(1 shl 2);

    /**
     * Whether [flags] contain this scene.
     */
    fun include(flags: Int): Boolean = (value != 0) && ((flags and value) == value)
}
