/*
 * Callbacks at the start and end of an operation task; both default to doing nothing.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task

interface IOperationTaskListener {

    fun onStart() {}

    fun onEnd() {}
}
