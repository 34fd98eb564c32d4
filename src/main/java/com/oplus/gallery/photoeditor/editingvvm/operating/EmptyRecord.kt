package com.oplus.gallery.photoeditor.editingvvm.operating

import androidx.collection.ArrayMap

/**
 * 不具备实际功能的只存在于Action交互的操作，如别的模式下的逻辑跳转等
 */
internal open class EmptyRecord(cmd: String) : NonParametricRecord(cmd = cmd, arguments = ArrayMap())
