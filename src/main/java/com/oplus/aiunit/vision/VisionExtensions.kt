package com.oplus.aiunit.vision

import android.graphics.Rect
import android.os.HandlerThread
import android.graphics.RectF
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

/**
 * Extension helpers that the classes cut out of their owners call by import.
 */

/** The smallest integer rect that covers this one (left and top floored, right and bottom ceiled). */
fun RectF.toRoundOutRect(): Rect = MiscUtils2.toRoundOutRect(this)

fun RectF.toRect(): Rect = MiscUtils2.toRoundOutRect(this)

/** Appends the flag and the suffix; returns the whole text. */
fun StringBuilder.appendBoolToString(flag: Boolean, suffix: String): String = append(flag).append(suffix).toString()

/** The features of the page's input arguments, if set yet. */
internal fun PhotoViewModel.getFeaturesValue(): PhotoInputArgumentsViewModel.Features? = inputArguments.features.value

fun toIntRect(rectF: RectF): Rect = MiscUtils2.toRoundOutRect(rectF)

/** |this - other| + offset. */
fun Float.absDiffOffset(other: Float, offset: Float): Float = kotlin.math.abs(this - other) + offset

/** A handler thread named by this string, already started so that its looper is ready. */
fun String.createHandlerThread(): HandlerThread = HandlerThreadUtils.startHandlerThread(this)

/** The features of the page's input arguments, if set yet. */
internal fun PhotoViewModel.getInputFeatures(): PhotoInputArgumentsViewModel.Features? = inputArguments.features.value
