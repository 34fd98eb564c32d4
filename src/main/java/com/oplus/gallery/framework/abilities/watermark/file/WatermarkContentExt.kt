package com.oplus.gallery.framework.abilities.watermark.file

import android.content.Context

/*
 * Extension forms of the brand checks in WatermarkInfo.kt, for the callers that write
 * `content?.isShotOnXxxDevice(context)`.
 */

fun WatermarkContent?.isShotOnOppoDevice(context: Context): Boolean = isShotOnOppoDevice(this, context)

fun WatermarkContent?.isShotOnOneplusDevice(context: Context): Boolean = isShotOnOneplusDevice(this, context)

fun WatermarkContent?.isShotOnRealmeDevice(context: Context): Boolean = isShotOnRealmeDevice(this, context)
