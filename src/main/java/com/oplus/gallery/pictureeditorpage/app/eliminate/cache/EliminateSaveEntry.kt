package com.oplus.gallery.pictureeditorpage.app.eliminate.cache

import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentationMetadata

/**
 * 用于记录 [EliminateStack] 中 创建的 [EliminateSaveEntry] 规范存储的项
 *
 * 每次undo/redo/save 所保存的内容
 *
 * @property maskBitmapPath 缓存的mask在物理磁盘上的路径
 * @property maskMetadata 分割模块中的mask的元数据
 * @property maskWidth 为了方便记录及重构出mask相关的bitmap，需要记录鉴定mask的宽
 * @property maskHeight 为了方便记录及重构出mask相关的bitmap，需要记录鉴定mask的高
 * @property isContentSensitive 是否包含色情暴力等信息
 * @property isContentDoubtful 是否包含信息可能会冒犯人，但无法确定
 * @property isSizeSupport 是否支持长度
 * @property code 服务器返回的状态
 * @property specifyCode 客户端指定的状态
 * @property isValid 缓存的项有效
 *
 */
internal data class EliminateSaveEntry(
    val maskBitmapPath: String?,
    val maskMetadata: SegmentationMetadata?,
    val maskWidth: Int,
    val maskHeight: Int,
    val isContentSensitive: Boolean,
    val isContentDoubtful: Boolean,
    val isSizeSupport: Boolean,
    val code: Int,
    val specifyCode: Int,
    val isValid: Boolean
)
