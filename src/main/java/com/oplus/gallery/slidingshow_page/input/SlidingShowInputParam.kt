package com.oplus.gallery.slidingshow_page.input

import android.os.Bundle

/**
 * @param arguments Fragment 入参Bundle
 * @param fromPage 从哪个页面跳转过来
 * @param mediaModelType 概要数据类型
 * @param mediaSetPath 网格数据Uri
 * @param index 初始索引
 */
data class SlidingShowInputParam(
    val arguments: Bundle = Bundle(),
    val fromPage: String,
    val mediaModelType: String,
    val mediaSetPath: String,
    val index: Int = 0,
)
