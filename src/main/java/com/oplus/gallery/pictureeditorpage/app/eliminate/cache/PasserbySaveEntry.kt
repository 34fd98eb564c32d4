package com.oplus.gallery.pictureeditorpage.app.eliminate.cache

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentationMetadata

/**
 * 用于记录 [PasserbyStack] 中 创建的 [PasserbySaveEntry] 规范存储的项
 *
 * 每次undo/redo/save 所保存的内容
 *
 * @property maskBitmapPath 缓存的mask在物理磁盘上的路径
 * @property metadata 分割模块中的mask的元数据
 * @property maskWidth 为了方便记录及重构出mask相关的bitmap，需要记录鉴定mask的宽
 * @property maskHeight 为了方便记录及重构出mask相关的bitmap，需要记录鉴定mask的高
 * @property layerInfoList 图层信息列表
 * @property groupId 分组的id
 *
 */
data class PasserbySaveEntry(
    val maskBitmapPath: String?,
    val metadata: SegmentationMetadata,
    val maskWidth: Int,
    val maskHeight: Int,
    val layerInfoList: List<LayerInfo>,
    val groupId: Int
)
