/*
 * Maps a little-endian binary layout through javolution: a 32-bit float version, a boolean front
 * flag and a 92-byte UTF-8 name. asGroupPhotoDeviceInfo copies them into a data object.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import java.nio.ByteOrder
import javolution.io.Struct

internal class GroupPhotoDeviceInfoStruct : Struct() {
    /**
     * Declaration order fixes the byte offsets, so reordering fields changes the decoding.
     */
    val version = Float32()
    private val front = Bool()
    private val deviceName = UTF8String(92)

    override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN

    fun asGroupPhotoDeviceInfo() = GroupPhotoDeviceInfo(
        version = this@GroupPhotoDeviceInfoStruct.version.get(),
        isFront = this@GroupPhotoDeviceInfoStruct.front.get(),
        deviceName = this@GroupPhotoDeviceInfoStruct.deviceName.get()
    )

    companion object
}
