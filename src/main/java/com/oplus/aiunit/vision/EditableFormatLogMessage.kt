package com.oplus.aiunit.vision

/**
 * 是否为可编辑格式的日志
 */
internal fun isEditableFormat(value: Boolean): () -> String = {
    "isEditableFormat, isEditableFormat : $value"
}
