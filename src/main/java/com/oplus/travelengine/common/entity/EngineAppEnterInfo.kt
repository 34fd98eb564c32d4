/*
 * Bundles an Intent, a target name, two flags, the launching package and an extra Bundle into a
 * Parcelable; @Parcelize generates the parceling code, and every field defaults to null or false.
 */
package com.oplus.travelengine.common.entity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class EngineAppEnterInfo(
    var intent: Intent? = null,
    var targetName: String? = null,
    var multiApp: Boolean = false,
    var firstStart: Boolean = false,
    var launchedFromPackage: String? = null,
    var extension: Bundle? = null
) : Parcelable
