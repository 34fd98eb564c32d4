/*
 * Routes window focus changes to one of three kinds of target, chosen by targetType: a
 * TemplateFragment, the state manager of a BasePictureFragment, or an EliminatePermissionObserver
 * that rechecks permission when focus returns.
 */
package com.oplus.aiunit.vision

import android.view.ViewTreeObserver
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.BasePictureFragment
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminatePermissionObserver

class WindowFocusListener(
    private val target: Any,
    private val targetType: Int
) : ViewTreeObserver.OnWindowFocusChangeListener
{
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // target must match targetType, because each branch casts it and a mismatch throws
        // ClassCastException; any value other than 0 or 1 takes the observer branch.
        when(this.targetType) {
            0 -> (target as TemplateFragment).onWindowFocusChanged(
                hasFocus)
            1 ->
                (target as BasePictureFragment).getStateManager().onWindowFocusChanged(hasFocus)
            else ->{
                val eliminatePermissionObserver = (target as EliminatePermissionObserver)
                GLog.d("EliminatePermissionObserver", "[create] focusChang:$hasFocus")
                // The focus change is logged either way, but permission is checked only on gaining
                // focus.
                if (hasFocus) {
                    eliminatePermissionObserver.checkPermission()
                }
            }
        }
    }
}
