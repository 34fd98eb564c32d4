package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 效果请求数据
 *
 * @param requestCode 请求码
 * @param effectName 效果名称
 * @param command 存储效果初始化的参数
 * @param isRemoveEffect 是否移除效果
 */
data class EffectRequestData(
    val requestCode: Int,
    val effectName: String,
    val command: String?,
    val isRemoveEffect: Boolean
)
