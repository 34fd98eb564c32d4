package com.oplus.gallery.framework.abilities.transform.data

/**
 * 转换内容基类
 * @property filePath 文件路径
 *
 */
open class BaseTransformInfo(val filePath: String)
