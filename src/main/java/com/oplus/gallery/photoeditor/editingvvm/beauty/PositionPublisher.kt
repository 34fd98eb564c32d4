/*
 * Publishes a fixed menu item index on the view model's update channel when invoked, and does
 * nothing if that channel is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

import kotlinx.coroutines.CoroutineScope

class PositionPublisher(
    private val vm: BeautyVM,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.updateItemChannel?.publish(position)
    }
}
