/*
 * Extends the lifecycle callbacks with bind and unbind hooks, which are also default no-ops. Its
 * DefaultImpls forwards each inherited callback to ILifecycleObserver.DefaultImpls with the same
 * observer. The onBind and onUnbind helpers have their own empty bodies.
 */
package com.oplus.gallery.foundation.archv2.lifecycle;

import org.jetbrains.annotations.NotNull;

public interface IVMLifecycleObserver extends ILifecycleObserver {
    /**
     * 对应 [ViewModel 进行绑定] 调用。
     */
    default void onBind() {
    }

    /**
     * 对应 [ViewModel 进行解绑] 调用。
     */
    default void onUnbind() {
    }

    final class DefaultImpls {
        public static void onCreate(@NotNull IVMLifecycleObserver observer) {
            ILifecycleObserver.DefaultImpls.onCreate(observer);
        }

        public static void onDestroy(@NotNull IVMLifecycleObserver observer) {
            ILifecycleObserver.DefaultImpls.onDestroy(observer);
        }

        public static void onPause(@NotNull IVMLifecycleObserver observer) {
            ILifecycleObserver.DefaultImpls.onPause(observer);
        }

        public static void onResume(@NotNull IVMLifecycleObserver observer) {
            ILifecycleObserver.DefaultImpls.onResume(observer);
        }

        public static void onStart(@NotNull IVMLifecycleObserver observer) {
            ILifecycleObserver.DefaultImpls.onStart(observer);
        }

        public static void onStop(@NotNull IVMLifecycleObserver observer) {
            ILifecycleObserver.DefaultImpls.onStop(observer);
        }

        /**
         * The parent helper class has no bind or unbind entries, so these two bodies stay empty
         * here rather than delegating.
         */
        public static void onBind(@NotNull IVMLifecycleObserver observer) {
        }

        public static void onUnbind(@NotNull IVMLifecycleObserver observer) {
        }
    }
}
