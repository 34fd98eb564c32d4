/*
 * Holds decoded filter settings for a photo. filterIntensity defaults to 100, the other numbers to
 * 0, and filterType to null. The enable and mirror flags are kept as the plain Ints read from the
 * file.
 */
package com.oplus.gallery.photoeditor.util.filter

data class FilterPhotoInfo(

    var version: Float = 0f,

    var filterIntensity: Int = 100,

    var srcOrientation: Int = 0,

    var srcMirror: Int = 0,

    var softLightEnable: Int = 0,

    var softLightType: Int = 0,

    var filterEnable: Int = 0,

    var filterType: String? = null
) {
    override fun toString(): String {
        return "FilterPhotoInfo(" +
                "version=$version, " +
                "filterIntensity=$filterIntensity, " +
                "srcOrientation=$srcOrientation, " +
                "srcMirror=$srcMirror, " +
                "softLightEnable=$softLightEnable, " +
                "softLightType=$softLightType, " +
                "filterEnable=$filterEnable, " +
                "filterType=$filterType)"
    }
}
