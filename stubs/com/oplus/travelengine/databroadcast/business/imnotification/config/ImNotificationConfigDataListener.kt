// Stand-in for the travel engine SDK's IM notification config listener.
package com.oplus.travelengine.databroadcast.business.imnotification.config

import com.oplus.travelengine.common.entity.ImNotificationConfig

interface ImNotificationConfigDataListener {
    fun getImNotificationConfig(imNotificationConfig: ImNotificationConfig?)
}
