/*
 * Marks a sub view model as an observer of both the lifecycle and the bind and unbind callbacks,
 * adding no methods of its own. Its DefaultImpls routes all eight callbacks to
 * IVMLifecycleObserver.DefaultImpls. That class passes the six lifecycle ones on to
 * ILifecycleObserver.DefaultImpls, and every path ends in an empty body.
 */
package com.oplus.gallery.foundation.archv2.viewmodel;

import com.oplus.gallery.foundation.archv2.lifecycle.IVMLifecycleObserver;

import org.jetbrains.annotations.NotNull;

public interface ISubViewModel extends IVMLifecycleObserver {

    final class DefaultImpls {
        /**
         * The model is passed on as an IVMLifecycleObserver, so a change to a lower-level helper
         * also changes what this one does.
         */
        public static void onBind(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onBind(model);
        }

        public static void onCreate(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onCreate(model);
        }

        public static void onDestroy(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onDestroy(model);
        }

        public static void onPause(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onPause(model);
        }

        public static void onResume(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onResume(model);
        }

        public static void onStart(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onStart(model);
        }

        public static void onStop(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onStop(model);
        }

        public static void onUnbind(@NotNull ISubViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onUnbind(model);
        }
    }
}
