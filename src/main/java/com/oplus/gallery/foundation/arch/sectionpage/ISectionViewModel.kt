package com.oplus.gallery.foundation.arch.sectionpage

/**
 * 所有 SectionViewModel 需要实现此接口
 */
interface ISectionViewModel {

    /**
     * 绑定 Page 中的 ViewModel，必须重写
     */
    val pageViewModel: IPageViewModel

    /**
     * Section View Model 已被注册，但未与 Page PageArch 绑定
     */
    fun onCreate() {}

    /**
     * Section View Model 已与 Page PageArch 绑定，不建议直接调用
     */
    fun onBind() {}

    /**
     * Empty default bodies for every lifecycle callback, so only pageViewModel has to be written.
     */
    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {}

    /**
     * Separate from onDestroy; the interface does not say which of the two runs first.
     */
    fun onCleared() {}
}
