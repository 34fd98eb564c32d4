/*
 * Callback that asks the helper to check the normal eliminate entrance for a size fixed when this
 * object is created.
 */
package com.oplus.aiunit.vision

import android.util.Size
import com.oplus.gallery.pictureeditorpage.app.eliminate.entrance.NormalEliminateEntranceHelper

class NormalEliminateEntranceCheck(
    private val helper: NormalEliminateEntranceHelper,
    private val size: Size
) : () -> Unit {
    override fun invoke() {
        helper.checkNormalEliminateEntrance(size)
    }
}
