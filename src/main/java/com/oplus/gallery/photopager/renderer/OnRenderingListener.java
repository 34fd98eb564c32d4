package com.oplus.gallery.photopager.renderer;

import org.jetbrains.annotations.NotNull;

/**
 * 渲染流程监听器
 */
public interface OnRenderingListener {
    /**
     * 默认实现，方法体为空
     */
    final class DefaultImpls {
        /**
         * pre节点
         */
        public static void onPreRendering(@NotNull OnRenderingListener listener) {
        }

        /**
         * post 节点
         */
        public static void onPostRendering(@NotNull OnRenderingListener listener) {

        }
    }

    /**
     * 渲染是否有效的回调
     */
    void onRenderingValid(boolean isValid);

    /**
     * pre节点
     */
    void onPreRendering();

    /**
     * post节点
     */
    void onPostRendering();
}
