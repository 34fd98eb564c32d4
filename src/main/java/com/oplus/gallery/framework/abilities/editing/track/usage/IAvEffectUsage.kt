package com.oplus.gallery.framework.abilities.editing.track.usage

import androidx.annotation.WorkerThread
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * The effect usage data for external interaction with the effect.
 */
interface IAvEffectUsage {

    /**
     * The request code of this usage.
     */
    val requestCode: Int

    /**
     * The current edit effect.
     */
    val effect: AvEffect

    /**
     * Gets the argument by the specified key.
     *
     * @param key The key of the argument.
     * @param <T> Type of the argument content.
     * @return The argument or null if not exists.
     */
    fun <T> getArg(key: String): T?

    /**
     * Adds the value observer of argument.
     *
     * @param key The key of the argument.
     * @param observer The argument observer.
     */
    fun addValueObserver(key: String, observer: ValueObserver)

    /**
     * Removes the value observer of argument.
     *
     * @param key The key of the argument.
     * @param observer The argument observer.
     */
    fun removeValueObserver(key: String, observer: ValueObserver)

    /**
     * Adds the editor result listener.
     *
     * @param listener The editor result listener.
     */
    fun addResultListener(listener: (EditorResultState) -> Unit)

    /**
     * Removes the editor result listener.
     *
     * @param listener The editor result listener.
     */
    fun removeResultListener(listener: (EditorResultState) -> Unit)

    /**
     * Receives changes to one argument, registered under its key through addValueObserver.
     * Callbacks arrive on a worker thread, so any view update must be moved to the main thread by
     * the observer itself. To stop callbacks, pass removeValueObserver the same key and the same
     * observer instance that were used when adding it. The value passed may be null.
     */
    fun interface ValueObserver {

        /**
         * Notifies that the value of argument has changed. Note that this
         * callback is invoked on a worker thread.
         *
         * @param key The key of the argument.
         * @param value The new value of the argument.
         */
        @WorkerThread
        fun onValueChanged(key: String, value: Any?)
    }
}
