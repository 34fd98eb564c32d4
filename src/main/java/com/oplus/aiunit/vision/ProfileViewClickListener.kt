/*
 * Click handler for a CharacterProfileView in which the type picks which of the view's callbacks
 * fires. Clicks are ignored in edit mode and on fast double clicks, and a null callback is
 * skipped.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.explorepage.person.CharacterProfileView
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

public class ProfileViewClickListener(
    public val view: CharacterProfileView,
    public val type: Int
) : View.OnClickListener {
    public override fun onClick(view: View) {
        // Type 0 triggers the profile callback, any other type the title callback.
        when (this.type) {
            0 -> {
                val characterProfileView = this.view
                // Because of short-circuiting, isFastDoubleClick is only consulted when the view
                // is not in edit mode.
                if (!characterProfileView.isEditMode && !DoubleClickUtils.isFastDoubleClick()) {
                    characterProfileView.profileClickCallback?.invoke()
                }
            }
            else -> {
                val characterProfileView2 = this.view
                if (!characterProfileView2.isEditMode && !DoubleClickUtils.isFastDoubleClick()) {
                    characterProfileView2.titleClickCallback?.invoke()
                }
            }
        }
    }
}
