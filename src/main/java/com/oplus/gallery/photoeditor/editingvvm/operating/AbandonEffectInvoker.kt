/*
 * Wraps a one-argument abandon callback as a session action that ignores the proxy and always
 * passes isRemember true.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.photoeditor.editingvvm.SessionProxy

class AbandonEffectInvoker(private val abandonEffect: (isRemember: Boolean) -> Unit) :
    (SessionProxy) -> Unit {
    override fun invoke(sessionProxy: SessionProxy) {
        abandonEffect(true)
    }
}
