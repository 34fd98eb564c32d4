/*
 * Remembers the last button drawable set by resource id, and sets it again when the app UI config
 * reports an accent color change, so the button is reloaded from resources.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver

/**
 * a checkbox that support responsive ui
 *
 */
open class AppUiObserverCheckBox
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatCheckBox(context, attrs), IAppUiObserver {

    // -1 means no resource id was set; drawables set any other way are not reapplied.
    private var buttonDrawableResId: Int = -1

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        with(uiConfig) {
            if (accentColor.isChanged()) {
                if (buttonDrawableResId != -1) {
                    // This goes through the override below, which stores the same id again.
                    setButtonDrawable(buttonDrawableResId)
                }
            }
        }
    }

    override fun setButtonDrawable(resId: Int) {
        super.setButtonDrawable(resId)
        buttonDrawableResId = resId
    }
}
