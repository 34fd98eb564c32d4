/*
 * Fragment that opens the editable photo page through the state manager, passing its own arguments
 * as the start bundle. afterViewCreated starts EditablePhotoPage for result with the value 4 and
 * does nothing when the fragment has no arguments. Its system bar style pads content by the
 * navigation bar's left and right insets only in multi-window mode, and app UI changes force a
 * relayout of the content view.
 */
package com.oplus.gallery.pictureeditorpage

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal("router://picture3d/photoeditor_fragment")
class PhotoEditorFragment : BasePictureFragment() {

    override fun startType(): Int = 0

    override fun getLayoutId() = R.layout.picture3d_fragment_photo_editor

    override fun afterViewCreated(view: View) {
        val arguments = arguments ?: return
        getStateManager().startStateForResult(EditablePhotoPage::class.java, 4, arguments)
    }


    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : BasePictureFragmentSystemBarStyle(this) {
            override fun onUpdate(windowInsets: WindowInsetsCompat, forceUpdate: Boolean) {
                super.onUpdate(windowInsets, forceUpdate)
                // Example: in multi-window with a 48px left navigation bar, content gets left
                // padding 48 and zero top and bottom; outside multi-window all padding resets to
                // 0.
                if (currentAppUiConfig.isInMultiWindow.current) {
                    windowInsets.naviBarInsets().let {
                        setContentPadding(it.left, 0, it.right, 0)
                    }
                } else {
                    setContentPadding(0, 0, 0, 0)
                }
            }
        }
    }

    override fun onUserOPStatementDialog(userOp: CTAHelper.CTAUserOp) {
        // Reports focus regained to the state manager whatever option the user picked, since
        // userOp is not read.
        getStateManager().focusChange(true)
    }

    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        // Relayout lets the content measure against the new app UI configuration; skipped when
        // there is no content view.
        getContentView()?.requestLayout()
    }

    companion object {
        const val TAG = "PhotoEditorFragment"
    }
}
