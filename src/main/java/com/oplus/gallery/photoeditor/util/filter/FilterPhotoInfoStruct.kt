/*
 * Describes the binary filter-info record: a little-endian float version, six signed 32-bit ints
 * and a 100-byte UTF-8 text field, in that order. Once a buffer has been set, asFilterPhotoInfo
 * copies every field into a new FilterPhotoInfo.
 */
package com.oplus.gallery.photoeditor.util.filter

import java.nio.ByteOrder
import javolution.io.Struct

@SuppressWarnings("VariableNaming")
class FilterPhotoInfoStruct : Struct() {

    override fun byteOrder(): ByteOrder {
        return ByteOrder.LITTLE_ENDIAN
    }

    var version = Float32()

    var filterIntensity = Signed32()

    var srcOrientation = Signed32()

    var srcMirror = Signed32()

    var softLightEnable = Signed32()

    var softLightType = Signed32()

    var filterEnable = Signed32()

    /**
     * A fixed 100-byte field that starts at offset 28, after the seven 4-byte fields.
     */
    var filterType = UTF8String(100)

    fun asFilterPhotoInfo(): FilterPhotoInfo {
        val filterPhotoInfo = FilterPhotoInfo()
        filterPhotoInfo.version = version.get()
        filterPhotoInfo.filterIntensity = filterIntensity.get()
        filterPhotoInfo.srcOrientation = srcOrientation.get()
        filterPhotoInfo.srcMirror = srcMirror.get()
        filterPhotoInfo.softLightEnable = softLightEnable.get()
        filterPhotoInfo.softLightType = softLightType.get()
        filterPhotoInfo.filterEnable = filterEnable.get()
        filterPhotoInfo.filterType = filterType.get()
        return filterPhotoInfo
    }
}
