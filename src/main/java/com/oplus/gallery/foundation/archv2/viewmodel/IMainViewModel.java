package com.oplus.gallery.foundation.archv2.viewmodel;

import android.app.Application;

import com.oplus.gallery.foundation.archv2.bus.IViewModelBus;
import com.oplus.gallery.foundation.archv2.lifecycle.IVMLifecycleObserver;
import com.oplus.gallery.foundation.archv2.lifecycle.VMLifecycleDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dispatcher and bus getters may return null, so callers must check before use. getApplication
 * lets the caller choose T. A T that does not match the real Application subclass fails with
 * ClassCastException at the call site, not inside the implementation.
 */
public interface IMainViewModel extends IVMLifecycleObserver {

    /**
     * 返回 [VMLifecycleDispatcher] 对象。
     */
    @Nullable
    public VMLifecycleDispatcher getVmLifecycleDispatcher();

    /**
     * 设置 [VMLifecycleDispatcher] 对象。
     */
    public void setVmLifecycleDispatcher(@Nullable VMLifecycleDispatcher dispatcher);

    /**
     * 返回 [IViewModelBus] 对象。
     */
    @Nullable
    public IViewModelBus getViewModelBus();

    /**
     * 设置 [IViewModelBus] 对象。
     */
    public void setViewModelBus(@Nullable IViewModelBus viewModelBus);

    /**
     * 返回当前 [IMainViewModel] 所处应用 [Application] 对象。
     */
    @NotNull
    public <T extends Application> T getApplication();

    /**
     * Each helper forwards to IVMLifecycleObserver.DefaultImpls, and every chain ends in an empty
     * method. Calling one does nothing, and it does not reach the model's overridden callback.
     */
    final class DefaultImpls {
        public static void onBind(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onBind(model);
        }

        public static void onCreate(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onCreate(model);
        }

        public static void onDestroy(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onDestroy(model);
        }

        public static void onPause(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onPause(model);
        }

        public static void onResume(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onResume(model);
        }

        public static void onStart(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onStart(model);
        }

        public static void onStop(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onStop(model);
        }

        public static void onUnbind(@NotNull IMainViewModel model) {
            IVMLifecycleObserver.DefaultImpls.onUnbind(model);
        }
    }
}
