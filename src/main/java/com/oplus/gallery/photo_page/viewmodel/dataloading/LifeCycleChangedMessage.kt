/*
 * Builds, on invoke, a message naming the new Android lifecycle event passed in.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import androidx.lifecycle.Lifecycle

internal class LifeCycleChangedMessage(
    private val event: Lifecycle.Event,
) : () -> String? {

    override fun invoke(): String {
        return "[notifyLifeCycleChanged] new event : ${event}"
    }
}
