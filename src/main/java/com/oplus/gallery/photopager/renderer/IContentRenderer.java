package com.oplus.gallery.photopager.renderer;

import org.jetbrains.annotations.Nullable;

/**
 * 内容渲染接口
 *
 * <p>将[RenderContent]渲染到目标[RenderTarget]的接口。
 *
 * @param <RenderTarget> 代表内容渲染的目标
 * @param <RenderContent> 渲染内容
 */
public interface IContentRenderer<RenderTarget, RenderContent> {
    /**
     * 渲染尺寸变化
     *
     * @param width 宽度
     * @param height 高度
     */
    void onSizeChange(int width, int height);

    /**
     *  请求渲染
     */
    void requestRender();

    /**
     *  获取渲染内容
     *
     * @return RenderContent
     */
    @Nullable
    RenderContent getContentSource();

    /**
     *  获取渲染窗口
     *
     * @return RenderTarget
     */
    RenderTarget getPresentation();

    /**
     *  重置
     */
    void reset();

    /**
     *  重置时回调
     */
    void onReset();

    /**
     *  设置渲染的内容源
     *
     * @param contentSource 内容源
     */
    void setContentSource(@Nullable RenderContent contentSource);

    /**
     * Width of the render area; this interface does not tie it to onSizeChange, so each
     * implementation decides its source.
     */
    int getWidth();

    /**
     * Height of the render area, same rules as getWidth.
     */
    int getHeight();
}
