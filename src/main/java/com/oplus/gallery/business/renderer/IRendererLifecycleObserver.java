/*
 * Two release hooks for a renderer: a pre-release call and a release call that takes a resume
 * flag.
 */
package com.oplus.gallery.business.renderer;

public interface IRendererLifecycleObserver {
    /**
     * 在drawableRender的加工层（hdr层）进行释放
     */
    void onPreReleaseRenderer();

    /**
     * @param isResume : true：在resume时候，将状态初始一下, false：在destroy时，进行释放
     */
    void onReleaseRenderer(boolean isResume);
}
