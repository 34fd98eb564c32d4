package com.oplus.gallery.foundation.arch.sectionpage

import android.app.Application
import androidx.lifecycle.Lifecycle

/**
 * The page owns its SectionViewModels: it registers them in onRegisterSectionViewModels and hands
 * them out through getSectionViewModels.
 */
interface IPageViewModel {

    /**
     * 获取宿主 App 的 Application 实例，该接口用于向 SectionViewModel 传递宿主 App 中的信息。
     *
     * @return 宿主 App 的 Application
     */
    val viewModelApplication: Application

    /**
     * 注册 Page 中需要使用的 SectionViewModel，请不要将与 Page 无关的 SectionViewModel 在此注册，会增加额外的性能消耗
     */
    fun onRegisterSectionViewModels(): Map<Class<out ISectionViewModel>, ISectionViewModel>

    /**
     * 获取与此 Page 对应的 SectionViewModel 集合
     */
    val sectionViewModels: ISectionViewModelSet

    /**
     * The lifecycle is nullable, so getPageLifecycle can return null before it is set or after
     * null is set.
     */
    var pageLifecycle: Lifecycle?
}
