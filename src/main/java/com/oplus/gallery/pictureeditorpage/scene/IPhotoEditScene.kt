package com.oplus.gallery.pictureeditorpage.scene

import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.gallery.pictureeditorpage.app.preview.SaveDialogInfo
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

/**
 * A kind of picture (HDR, live photo, ...) that needs its own handling while it is edited: it
 * follows the editor's life, hears about each edit, and adds its tips, dialogs and result extras.
 */
interface IPhotoEditScene {
    fun initialize(data: Bundle, isFirstInit: Boolean)

    fun start()

    fun isActive(): Boolean

    fun isEnable(): Boolean

    fun stop()

    fun destroy()

    /**
     * Makes the scene's drawable for an edited bitmap, or null when it has none.
     */
    fun convert(source: Bitmap, drawable: HdrImageDrawable?): HdrImageDrawable?

    fun <T : EditorBaseState> itemCancel(cancelState: Class<T>)

    fun <T : EditorBaseState> beforePushTexture(fromState: Class<T>)

    fun editCancel()

    fun editComplete()

    fun getSaveDialogInfo(): SaveDialogInfo?

    fun getItemUnSupportEditTips(): IEditorUnSupportTips?

    fun putCancelResultExtras(resultData: Bundle)

    fun putCompleteResultExtras(resultData: Bundle)
}
