package com.oplus.gallery.framework.abilities.transform.data

/**
 * HEIF转码数据
 * @property rotation 旋转角度
 *
 */
class HeifTransformInfo(path: String, val rotation: Int) : BaseTransformInfo(path)
