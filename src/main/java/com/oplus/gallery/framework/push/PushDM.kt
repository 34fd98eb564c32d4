/*
 * Exposes PushManager through IPushDM, registered with the router by @Component. Each method hands
 * its call straight to PushManager, so the init state, the processor set and the pending messages
 * all live in that one singleton.
 */
package com.oplus.gallery.framework.push

import android.content.Context
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.router_lib.annotations.Component

@Component(interfaceName = "com.oplus.gallery.business_lib.api.IPushDM")
class PushDM: IPushDM {

    override fun init(context: Context) {
        PushManager.init(context)
    }

    override fun getRegisterId(): String? {
        return PushManager.getRegisterId()
    }

    override fun addPushMessageProcessor(processor: IPushDM.IPushDataMessageProcessor) = PushManager.addProcessor(processor)

    override fun trackEvent(context: Context, event: IPushDM.PushEvent, messageId: String?) {
        PushManager.trackEvent(context, event, messageId)
    }
}
