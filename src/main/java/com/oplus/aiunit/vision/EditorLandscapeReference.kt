/*
 * Function object that passes a Context on to the receiver's landscape check.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection

/**
 * 绑定到 [WatermarkSection] 实例的 isEditorLandscape 函数引用
 */
class EditorLandscapeReference(
    private val receiver: Any?,
) : (Context) -> Boolean {
    /**
     * Unchecked cast: a null receiver, or one of another type, makes this call throw.
     */
    override fun invoke(context: Context): Boolean {
        return (receiver as WatermarkSection).isEditorLandscape(context)
    }
}
