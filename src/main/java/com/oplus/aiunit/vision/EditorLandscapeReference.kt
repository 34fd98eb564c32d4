package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * 绑定到 [WatermarkSection] 实例的 isEditorLandscape 函数引用
 */
class EditorLandscapeReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    WatermarkSection::class.java,
    "isEditorLandscape",
    "isEditorLandscape(Landroid/content/Context;)Z",
    0,
), (Context) -> Boolean {
    /**
     * Receiver must be a WatermarkSection, or each call throws ClassCastException. Arity 1 matches
     * the single Context argument.
     */
    override fun invoke(context: Context): Boolean {
        return (receiver as WatermarkSection).isEditorLandscape(context)
    }
}
