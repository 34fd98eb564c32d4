/*
 * Parcelable holder of a mutable map from strings to string lists, null by default.
 */
package com.oplus.travelengine.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IntelligenceAbilityConfig(var appSwitchMap: MutableMap<String, List<String>>? = null) : Parcelable
