package com.oplus.gallery.foundation.arch.sectionpage

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.lifecycle.Lifecycle

/**
 * 所有 SectionPage 需要实现此接口，**不允许在构造函数中直接调用**
 *
 * @param <PageArch>     宿主 App 的 Arch 实例
 * @param <PageViewModel> 宿主 App 的 ViewModel 实例
 */
interface ISectionPage<PageArch, PageViewModel> {

    /**
     * 在此方法内进行 Section 的注册，请勿在非初始化时注册。
     */
    fun onRegisterSections(): Map<Class<out ISection>, ISection>

    /**
     * 获取宿主 App 的当前的 Context，部分情况可能为 Activity
     *
     * @return 获取当前宿主 App 的 Context 实例，在生命周期外可能为空，请注意指针异常
     */
    val pageContext: Context?

    /**
     * 获取宿主 App 的生命周期
     */
    val pageLifecycle: Lifecycle

    /**
     * 在 Section 中获取宿主 App 的 Arch 实例
     */
    val pageInstance: PageArch

    /**
     * 获取宿主 App 的 ViewModel 实例
     */
    val pageViewModel: PageViewModel

    /**
     * 此方法慎用，不建议直接调用此方法，非初始化时禁止调用
     */
    val sections: ISectionSet

    /**
     * 在 Section 中进行 View 绑定，禁止外部调用
     */
    fun <T : View> bindView(@IdRes viewId: Int): T
}
