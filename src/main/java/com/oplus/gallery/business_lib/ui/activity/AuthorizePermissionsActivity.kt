/*
 * Hosts a permission prompt with no content of its own and closes once it has no purpose left:
 * after the user acts on the prompt, at creation when no permission dialog is showing, or when
 * Back is released.
 */
package com.oplus.gallery.business_lib.ui.activity

import android.os.Bundle
import android.view.KeyEvent

import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity

class AuthorizePermissionsActivity : BasePermissionsActivity() {

    override fun fromUserOp(op: CTAHelper.CTAUserOp, region: CTAHelper.CTARegion, isDialog: Int) {
        super.fromUserOp(op, region, isDialog)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNaviBarColor(getColor(R.color.common_transparent))
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // With no permission dialog on screen there is nothing to host, so the activity closes
        // right after creation.
        if (!CTAHelper.isPermissionDialogShowing()) {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val ret = if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
        return ret
    }
}
