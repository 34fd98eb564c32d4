/*
 * Declares six lifecycle callbacks as default no-op methods, so an implementer overrides only the
 * stages it needs.
 */
package com.oplus.gallery.foundation.archv2.lifecycle;

import org.jetbrains.annotations.NotNull;

public interface ILifecycleObserver {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    /**
     * Static counterparts of the callbacks. Each takes the observer explicitly and does nothing.
     * The subinterface helpers delegate here, so any body added here reaches them too.
     */
    final class DefaultImpls {
        public static void onCreate(@NotNull ILifecycleObserver observer) {
        }

        public static void onDestroy(@NotNull ILifecycleObserver observer) {
        }

        public static void onPause(@NotNull ILifecycleObserver observer) {
        }

        public static void onResume(@NotNull ILifecycleObserver observer) {
        }

        public static void onStart(@NotNull ILifecycleObserver observer) {
        }

        public static void onStop(@NotNull ILifecycleObserver observer) {
        }
    }
}
