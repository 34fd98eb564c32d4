/*
 * Parcelable wrapper for a mutable ImNotification list, which is null by default.
 */
package com.oplus.travelengine.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImNotificationConfig(var imNotificationList: MutableList<ImNotification>? = null) : Parcelable
