/*
 * Carries the target name, the resuming package and activity with their flags, and an extra Bundle
 * as a Parcelable whose parceling code @Parcelize generates; every property is mutable with a null
 * or false default.
 */
package com.oplus.travelengine.common.entity

import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class EngineAppExitInfo(
    // 是否有 恢复的Activity
    var hasResumingActivity: Boolean = false,

    var targetName: String? = null,
    var resumingPackageName: String? = null,
    var resumingActivityName: String? = null,
    var isResumingMultiApp: Boolean = false,
    var isResumingFirstStart: Boolean = false,

    var extension: Bundle? = null
) : Parcelable
