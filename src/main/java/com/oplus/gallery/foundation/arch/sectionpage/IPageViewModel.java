package com.oplus.gallery.foundation.arch.sectionpage;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The page owns its SectionViewModels: it registers them in onRegisterSectionViewModels and hands
 * them out through getSectionViewModels.
 */
public interface IPageViewModel {

    /**
     * 获取宿主 App 的 Application 实例，该接口用于向 SectionViewModel 传递宿主 App 中的信息。
     *
     * @return 宿主 App 的 Application
     */
    @NotNull
    Application getViewModelApplication();

    /**
     * 注册 Page 中需要使用的 SectionViewModel，请不要将与 Page 无关的 SectionViewModel 在此注册，会增加额外的性能消耗
     */
    @NotNull
    Map<Class<? extends ISectionViewModel>, ISectionViewModel> onRegisterSectionViewModels();

    /**
     * 获取与此 Page 对应的 SectionViewModel 集合
     */
    @NotNull
    ISectionViewModelSet getSectionViewModels();

    /**
     * The lifecycle is nullable, so getPageLifecycle can return null before it is set or after
     * null is set.
     */
    void setPageLifecycle(@Nullable Lifecycle lifecycle);

    @Nullable
    Lifecycle getPageLifecycle();
}
