package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 页面退出通知
 */
public interface ExitPageListener {
    /**
     * 退出通知
     *
     * @param isUpdated 退出前内容是否更新
     * @param isSlowAnim 页面切换动画是否用慢动画
     */
    public fun onExitPage(isUpdated: Boolean, isSlowAnim: Boolean = true)
}
