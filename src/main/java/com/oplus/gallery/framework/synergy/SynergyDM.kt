/*
 * Implements ISynergyDM as a router component by forwarding each call: remote file drags go to
 * SynergyHelper on a background coroutine, while the three checks return at once from
 * SynergyHelper or TabletSynergyHelper.
 */
package com.oplus.gallery.framework.synergy

import android.view.MotionEvent
import com.oplus.gallery.business_lib.api.ISynergyDM
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Component(interfaceName = "com.oplus.gallery.business_lib.api.ISynergyDM")
class SynergyDM : ISynergyDM {

    override fun dragFileOnRemote(paths: Set<Path>) {
        // The drag is launched on AppScope with SINGLE_UN_BUSY, so this returns before it runs and
        // reports no outcome.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            SynergyHelper.getInstance().dragFileOnRemote(paths)
        }
    }

    override fun isSynergyEnable(): Boolean {
        return SynergyHelper.getInstance().isSynergyEnable()
    }

    override fun isTabletSynergyEnable(): Boolean {
        return TabletSynergyHelper.isSynergyEnable()
    }

    override fun isTouchEventFromTablet(event: MotionEvent): Boolean {
        return TabletSynergyHelper.isTouchEventFromTablet(event)
    }
}
