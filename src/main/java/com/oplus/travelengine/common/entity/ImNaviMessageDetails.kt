/*
 * Parcelable holder for a place pulled from an IM message: coordinates, the matched POI text, the
 * raw extracted address, the sender nick and images for a notification.
 */
package com.oplus.travelengine.common.entity

import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field but coordinateType starts null, so callers can fill it step by step.
 */
@Parcelize
data class ImNaviMessageDetails(
    var packageName: String? = null,    //小氺滴报文的包名
    var latitude: Double? = null,
    var longitude: Double? = null,
    var poiAddress: String? = null,     //sdk高德地图匹配出的经纬度对应的poi名字（含地址 拼接）
    var coordinateType: String = "gcj02",  //所有上报数据，坐标系都为高德坐标系
    var address: String? = null,        //小氺滴中提取出的地址
    var icon: Icon? = null,             // 构建通知时可能要用到的 icon
    var nick: String? = null,           //msg中抽取的nick、如果存在默认为联系人姓名，已经做了联系人姓名的替换
    var mapBitmap: Bitmap? = null,
) : Parcelable
