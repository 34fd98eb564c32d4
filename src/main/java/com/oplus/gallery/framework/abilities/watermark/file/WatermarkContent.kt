/*
 * Carries the brand, model, place, time, shooting details, coordinates and camera address drawn
 * into a watermark. Equality and hashing are hand-written so that the coordinate array is compared
 * by content.
 */
package com.oplus.gallery.framework.abilities.watermark.file

import android.os.Build
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

data class WatermarkContent(
    val make: String? = "", // 品牌
    val deviceName: String? = Build.MODEL, // 设备型号

    val location: String? = "", // 位置信息
    val time: String? = "", // 日期信息

    val shootingInfo: ShootingInfo? = ShootingInfo(), // 拍摄信息
    val locationArray: DoubleArray? = doubleArrayOf(Double.NaN, Double.NaN),// 经纬度
    val cameraAddress: WatermarkAddressBean? = null
) {
    /**
     * Compares only deviceName, location, time, shootingInfo and locationArray, so objects that
     * differ only in make or cameraAddress are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WatermarkContent

        if (deviceName != other.deviceName) return false
        if (location != other.location) return false
        if (time != other.time) return false
        if (shootingInfo != other.shootingInfo) return false
        // Two null arrays match and one null fails; contentEquals treats NaN as equal to NaN, so
        // two default [NaN, NaN] arrays match.
        if (locationArray != null) {
            if (other.locationArray == null) return false
            if (!locationArray.contentEquals(other.locationArray)) return false
        } else if (other.locationArray != null) return false

        return true
    }

    /**
     * Hashes the same five fields that equals reads, so equal objects get equal hashes; null
     * fields add 0.
     */
    override fun hashCode(): Int {
        var result = deviceName.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + shootingInfo.hashCode()
        result = 31 * result + (locationArray?.contentHashCode() ?: 0)
        return result
    }
}
