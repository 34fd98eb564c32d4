/*
 * Parcelable pairing of a package name with its address regex patterns.
 */
package com.oplus.travelengine.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImNotification(val packageName: String = "", val addressRegexList: List<String>?= null) : Parcelable
