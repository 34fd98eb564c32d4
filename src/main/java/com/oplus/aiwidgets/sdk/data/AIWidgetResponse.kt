package com.oplus.aiwidgets.sdk.data

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 加载卡片所需的数据
 *  */

@Parcelize
data class AIWidgetResponse(
    val fileSourceUri: Uri, // 全路径
    val extra: Bundle?
) : Parcelable
