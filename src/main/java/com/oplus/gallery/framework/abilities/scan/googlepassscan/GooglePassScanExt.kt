/*
 * Long and nullable GooglePassScanInfo extensions that only delegate to the existing helpers; the
 * file-level JvmName makes Java see them as static methods of GooglePassScanExt.
 */
@file:JvmName("GooglePassScanExt")

package com.oplus.gallery.framework.abilities.scan.googlepassscan

/**
 * The Kotlin forms of the helpers in [GooglePassScanExtTagFlagsExtKt] and [GooglePassScanInfoKt].
 */
val Long.isGooglePassScanOrClicked: Boolean
    @JvmName("isGooglePassScanOrClickedOf") get() = GooglePassScanExtTagFlagsExtKt.isGooglePassScanOrClicked(this)

val Long.isGooglePassScanClicked: Boolean
    @JvmName("isGooglePassScanClickedOf") get() = GooglePassScanExtTagFlagsExtKt.isGooglePassScanClicked(this)

val Long.isGooglePassScanned: Boolean
    @JvmName("isGooglePassScannedOf") get() = GooglePassScanExtTagFlagsExtKt.isGooglePassScanned(this)

/**
 * A property named isAvailable would get a getter with that same JVM name, clashing with the
 * isAvailable() function below, so the getter is renamed; a null receiver is passed straight to
 * the helper.
 */
val GooglePassScanInfo?.isAvailable: Boolean
    @JvmName("isAvailableOf") get() = GooglePassScanInfoKt.isAvailable(this)

fun GooglePassScanInfo?.isAvailable(): Boolean = GooglePassScanInfoKt.isAvailable(this)
