/*
 * Sends a notion to the notion service and reports the result. On the success path of
 * checkServiceConnected, roamNotion fetches an INotionService binder from mBinderPool when none is
 * cached. It then sends the notion with a stub callback that relays the code and its StatusCode
 * message to the listener. onServiceConnected clears the cached service, so the next call queries
 * it again. addressToNotion builds a navigation notion from an address.
 */
package com.oplus.travelengine.engine

import android.content.Context
import com.oplus.travelengine.IRoamNotionCallback
import com.oplus.travelengine.api.INotionService
import com.oplus.travelengine.common.StatusCode
import com.oplus.travelengine.common.TargetType
import com.oplus.travelengine.common.entity.Action
import com.oplus.travelengine.common.entity.ActionType
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.common.entity.Notion
import com.oplus.travelengine.listener.CallbackReference
import com.oplus.travelengine.listener.RoamStatusListener

abstract class BaseNotionEngine : Engine() {
    private var notionService: INotionService? = null

    override fun onServiceConnected() {
        notionService = null
    }

    fun roamNotion(context: Context, notion: Notion, statusListener: RoamStatusListener) {
        val statusRef = CallbackReference(statusListener)
        checkServiceConnected(context, {
            if (notionService == null) {
                notionService = INotionService.Stub.asInterface(
                    mBinderPool?.queryBinder(mContext.packageName, 0))
            }
            notionService?.roamNotion(object : IRoamNotionCallback.Stub() {
                override fun roamResult(code: Int) {
                    statusRef.invokeAndGc {
                        it?.onResult(code, StatusCode.getMessage(code))
                    }
                }
            }, notion)
        }) {
            // In the failure block the listener gets code -1000 with its message, and the engine
            // is released.
            statusRef.invokeAndGc {
                it?.onResult(-1000, StatusCode.getMessage(-1000))
            }
            release()
        }
    }

    fun addressToNotion(info: AddressInfo?): Notion {
        val notion = Notion()
        // Capacity 2 holds the single ADDRESS entry, and a null info is stored as is.
        val extras: MutableMap<String, Any?> = HashMap(2)
        extras[TargetType.ADDRESS] = info
        notion.extras = extras
        val action = Action()
        action.action = ActionType.OCAR_NAVI.name
        notion.finalAction = action
        return notion
    }
}
