package com.oplus.gallery.photopager.renderer

/**
 * 渲染流程监听器
 */
interface OnRenderingListener {
    /**
     * 渲染是否有效的回调
     */
    fun onRenderingValid(isValid: Boolean)

    /**
     * pre节点，默认实现方法体为空
     */
    fun onPreRendering() {}

    /**
     * post节点，默认实现方法体为空
     */
    fun onPostRendering() {}
}
