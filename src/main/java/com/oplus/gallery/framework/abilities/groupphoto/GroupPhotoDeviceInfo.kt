/*
 * Device details produced by GroupPhotoDeviceInfoStruct.asGroupPhotoDeviceInfo; toString lists all
 * three fields.
 */
package com.oplus.gallery.framework.abilities.groupphoto

data class GroupPhotoDeviceInfo(
    val version: Float, val isFront: Boolean, val deviceName: String,
) {
    override fun toString() =
        "GroupPhotoDeviceInfo(version=${this.version}, isFront=${this.isFront}, deviceName=${this.deviceName})"
}
