/*
 * Supplies do-nothing defaults for every IPhotoEditScene member, so a scene subclass overrides
 * only the hooks it needs. By default a scene counts as active and enabled. The converted
 * drawable, save dialog info and unsupported-edit tips all come back null.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.gallery.pictureeditorpage.app.preview.SaveDialogInfo
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

open class BasePhotoEditScene : IPhotoEditScene {

    override fun initialize(data: Bundle, isFirstInit: Boolean) = Unit

    override fun start() = Unit

    override fun isActive(): Boolean = true

    override fun isEnable(): Boolean = true

    override fun stop() = Unit

    override fun destroy() = Unit

    /**
     * Returns null whatever source and drawable are given, even when a non-null drawable is passed
     * in.
     */
    override fun convert(source: Bitmap, drawable: HdrImageDrawable?): HdrImageDrawable? = null

    override fun <T : EditorBaseState> itemCancel(cancelState: Class<T>) = Unit

    override fun <T : EditorBaseState> beforePushTexture(fromState: Class<T>) = Unit

    override fun editCancel() = Unit

    override fun editComplete() = Unit

    override fun getSaveDialogInfo(): SaveDialogInfo? = null

    override fun getItemUnSupportEditTips(): IEditorUnSupportTips? = null

    override fun putCancelResultExtras(resultData: Bundle) = Unit

    override fun putCompleteResultExtras(resultData: Bundle) = Unit
}
