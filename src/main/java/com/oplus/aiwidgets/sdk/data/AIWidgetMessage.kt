package com.oplus.aiwidgets.sdk.data

import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 消息结构体
 *
 * [extra]：扩展信息
 */
@Parcelize
class AIWidgetMessage(
    val id: Long,
    val code: Long,
    val info: String,
    val extra: Bundle? = null
) : Parcelable
