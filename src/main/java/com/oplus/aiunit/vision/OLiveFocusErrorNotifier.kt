/*
 * Wraps the OLive state operator so that a focus-play error notification can be passed around as a
 * no-argument function.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveStateOperator

class OLiveFocusErrorNotifier(private val notify: OLiveStateOperator) :
    Function0<Unit> {
    override fun invoke() {
        notify.notifyFocusOlivePlayError()
    }
}
