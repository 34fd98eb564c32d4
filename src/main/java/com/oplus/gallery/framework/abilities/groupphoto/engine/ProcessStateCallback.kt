/*
 * Single-method fun interface, so either a Kotlin or a Java lambda can implement it.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine

/**
 * 合照处理状态回调：完成或取消时带上算法输出的数据，其它状态为 null
 */
fun interface ProcessStateCallback {
    fun onLoaded(status: GroupPhotoStatus, data: ByteArray?)
}
