package com.oplus.gallery.foundation.archv2

import android.view.View
import com.oplus.gallery.foundation.archv2.bus.IViewBus
import com.oplus.gallery.foundation.archv2.lifecycle.SectionLifecycleDispatcher

/**
 * 架构V2定位于“V”层，提供“View”相关能力
 * 针对联动场景，有如下架构设计：
 *
 * 「数据层（M）→ 逻辑层（VM）→ 界面层（V）」
 * 1.原：
 * （1）横向通信方式：VM层：EventBus；V层：UIBus；
 * （2）代码组织方式：Fragment、Feature（完全独立的业务）；
 *
 * 2.改：横向通信方式不变，代码组织方式变：
 * （1）Feature（完全独立的业务）——演进为——Section（把各业务模块看做Section切面）；
 * （2）Section分为两部分：VM和V。VM层负责具体的业务开发；V层负责相应M和VM层的View表达，
 * 其中有2部分：
 * - V层的范围：渲染线程上的分为2类：原本App的android.view控件与animKit控件：
 * 分别负责页面Layout显示更新、实时的动画渲染；
 * - 总线：View层的消息遵循MVVM机制，调用App的android.view控件的onChange接口。由于其特殊性：
 * （1）Thread：渲染线程();
 * （2）LifeCycle：生命周期与App的Activity生命周期一致;
 * （3）与“page”VM层的消息进行对应（一一配对）。
 * 因此：总线采用“MVVM机制的解决方案”。
 */
interface ISectionBus<out Host, out MainVM> {
    val rootView: View

    val viewBus: IViewBus

    val sectionLifecycleDispatcher: SectionLifecycleDispatcher

    val hostInstance: Host

    val mainVM: MainVM
}
