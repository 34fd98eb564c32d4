/*
 * Wraps a shared array of listeners as a suspend block that calls each listener's completion
 * callback when it runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cloudsync.OnMetaDataRecoverCompleteListener

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class MetaDataRecoverNotifier(
    val listeners: Ref.ObjectRef<Array<OnMetaDataRecoverCompleteListener>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The array is read from the Ref only at run time, so whatever array the Ref holds then is
        // used; an empty array notifies nobody.
        for (listener in listeners.element) {
            listener.onMetaDataRecoverComplete()
        }
    }
}
