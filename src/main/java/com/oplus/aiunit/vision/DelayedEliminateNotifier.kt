package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Coroutine body that notifies [R.id.picture3d_editor_id_eliminate_passers] after a delay.
 *
 * @see EliminateSection
 */
class DelayedEliminateNotifier(
    private val section: EliminateSection,
) : suspend (CoroutineScope) -> Unit {
    /** Waits 300 ms, then notifies through the section's notifier channel if it has one. */
    override suspend fun invoke(scope: CoroutineScope) {
        // delay suspends without blocking and is cancellable, so cancelling the scope skips the
        // notification.
        delay(300L)
        // Without a notifier channel nothing is notified.
        section.notifierChannel?.notify(R.id.picture3d_editor_id_eliminate_passers)
    }
}
