package com.oplus.gallery.framework.abilities.editing.track.usage;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The effect usage data for external interaction with the effect.
 */
public interface IAvEffectUsage {

    /**
     * The request code of this usage.
     *
     * @return The request code.
     */
    int getRequestCode();

    /**
     * Gets the current edit effect.
     *
     * @return The current edit effect.
     */
    @NotNull
    AvEffect getEffect();

    /**
     * Gets the argument by the specified key.
     *
     * @param key The key of the argument.
     * @param <T> Type of the argument content.
     * @return The argument or null if not exists.
     */
    @Nullable
    <T> T getArg(@NotNull String key);

    /**
     * Adds the value observer of argument.
     *
     * @param key The key of the argument.
     * @param observer The argument observer.
     */
    void addValueObserver(@NotNull String key, @NotNull ValueObserver observer);

    /**
     * Removes the value observer of argument.
     *
     * @param key The key of the argument.
     * @param observer The argument observer.
     */
    void removeValueObserver(@NotNull String key, @NotNull ValueObserver observer);

    /**
     * Adds the editor result listener.
     *
     * @param listener The editor result listener.
     */
    void addResultListener(@NotNull Function1<? super EditorResultState, Unit> listener);

    /**
     * Removes the editor result listener.
     *
     * @param listener The editor result listener.
     */
    void removeResultListener(@NotNull Function1<? super EditorResultState, Unit> listener);

    /**
     * Receives changes to one argument, registered under its key through addValueObserver.
     * Callbacks arrive on a worker thread, so any view update must be moved to the main thread by
     * the observer itself. To stop callbacks, pass removeValueObserver the same key and the same
     * observer instance that were used when adding it. The value passed may be null.
     */
    interface ValueObserver {

        /**
         * Notifies that the value of argument has changed. Note that this
         * callback is invoked on a worker thread.
         *
         * @param key The key of the argument.
         * @param value The new value of the argument.
         */
        @WorkerThread
        void onValueChanged(@NotNull String key, @Nullable Object value);

    }

}
