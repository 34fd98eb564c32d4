package com.oplus.gallery.foundation.xmp

/**
 * Keys of the camera's own XMP schema (the OpCamera namespace that the olive writer also uses).
 */
object OpXmp {
    private const val NS_OP_CAMERA = "http://ns.oplus.com/photos/1.0/camera/"

    /**
     * The mode the camera took the picture in, for example "Panorama".
     */
    @JvmField
    val KEY_CAPTURE_MODE = XmpPropertyKey(NS_OP_CAMERA, "CaptureMode")
}
