/*
 * Pairs a target state with the progress reached toward it, as observers receive it.
 */
package com.oplus.gallery.foundation.ui.systembar.toolbar

data class ProgressValue<T>(
    val target: T,
    val progress: Float
)
