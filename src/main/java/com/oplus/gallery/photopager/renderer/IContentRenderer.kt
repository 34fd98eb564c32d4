package com.oplus.gallery.photopager.renderer

/**
 * 内容渲染接口
 *
 * 将[RenderContent]渲染到目标[RenderTarget]的接口。
 *
 * @param RenderTarget 代表内容渲染的目标
 * @param RenderContent 渲染内容
 */
interface IContentRenderer<RenderTarget, RenderContent> {
    /**
     * 渲染尺寸变化
     *
     * @param width 宽度
     * @param height 高度
     */
    fun onSizeChange(width: Int, height: Int)

    /**
     *  请求渲染
     */
    fun requestRender()

    /**
     *  渲染的内容源
     */
    var contentSource: RenderContent?

    /**
     *  渲染窗口
     */
    val presentation: RenderTarget

    /**
     *  重置
     */
    fun reset()

    /**
     *  重置时回调
     */
    fun onReset()

    /**
     * Width of the render area; this interface does not tie it to onSizeChange, so each
     * implementation decides its source.
     */
    val width: Int

    /**
     * Height of the render area, same rules as width.
     */
    val height: Int
}
