package com.oplus.gallery.foundation.arch.sectionpage;

import org.jetbrains.annotations.NotNull;

/**
 * 所有 SectionViewModel 需要实现此接口
 */
public interface ISectionViewModel {

    /**
     * 绑定 Page 中的 ViewModel，必须重写
     */
    @NotNull
    IPageViewModel getPageViewModel();

    /**
     * Section View Model 已被注册，但未与 Page PageArch 绑定
     */
    void onCreate();

    /**
     * Section View Model 已与 Page PageArch 绑定，不建议直接调用
     */
    void onBind();

    /**
     * DefaultImpls has empty bodies for every lifecycle callback, so only getPageViewModel has to
     * be written.
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Separate from onDestroy; the interface does not say which of the two runs first.
     */
    void onCleared();

    /**
     * 各生命周期回调的默认空实现
     */
    final class DefaultImpls {
        /**
         * Every body here is empty and ignores model, so delegating to it does nothing.
         */
        public static void onBind(@NotNull ISectionViewModel model) {
        }

        public static void onCleared(@NotNull ISectionViewModel model) {
        }

        public static void onCreate(@NotNull ISectionViewModel model) {
        }

        public static void onDestroy(@NotNull ISectionViewModel model) {
        }

        public static void onPause(@NotNull ISectionViewModel model) {
        }

        public static void onResume(@NotNull ISectionViewModel model) {
        }

        public static void onStart(@NotNull ISectionViewModel model) {
        }

        public static void onStop(@NotNull ISectionViewModel model) {
        }
    }
}
