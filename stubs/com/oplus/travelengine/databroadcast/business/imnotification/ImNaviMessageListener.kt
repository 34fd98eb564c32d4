// Stand-in for the travel engine SDK's IM navigation message listener.
package com.oplus.travelengine.databroadcast.business.imnotification

import com.oplus.travelengine.common.entity.ImNaviMessageDetails

interface ImNaviMessageListener {
    fun onImNaviMessage(errCode: Int, details: ImNaviMessageDetails)
}
