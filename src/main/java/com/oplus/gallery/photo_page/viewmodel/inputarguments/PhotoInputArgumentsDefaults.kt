@file:JvmName("PhotoInputArgumentsDefaults")

package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.content.Intent
import android.os.Bundle

/**
 * The shared empty intent of [PhotoInputArgumentsViewModel], for callers outside it.
 */
fun emptyIntent(): Intent = PhotoInputArgumentsViewModel.emptyIntent

/**
 * The shared empty bundle of [PhotoInputArgumentsViewModel], for callers outside it.
 */
fun emptyBundle(): Bundle = PhotoInputArgumentsViewModel.emptyBundle
