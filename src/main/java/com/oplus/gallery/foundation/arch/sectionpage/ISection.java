package com.oplus.gallery.foundation.arch.sectionpage;

import android.content.Intent;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Section 接口，由宿主 Page 分发生命周期与事件
 */
public interface ISection {

    /**
     * 获取注册该 Section 的 ISectionPage
     */
    @NotNull
    ISectionPage<?, ?> getSectionPage();

    /**
     * 在 {@link ISectionPage#onRegisterSections()} 过程中注册 Section，在初始化时调用
     */
    void notifyCreate();

    /**
     * 在宿主 App Page 处理 Create 时回调
     */
    void notifyViewCreated(@NotNull final View view);

    /**
     * Mirrors the host page's onStart. The interface itself enforces no order among the lifecycle
     * notifications.
     */
    void notifyStart();

    /**
     * Forwards the host page's result unchanged; data may be null.
     */
    void notifyResponsePageResult(final int requestCode, final int resultCode, @Nullable final Intent data);

    void notifyStop();

    void notifyResume();

    void notifyPause();

    /**
     * Separate from notifyViewDestroy, which pairs with notifyViewCreated.
     */
    void notifyDestroy();

    /**
     * 在宿主 App Page 的 onHandleConfigurationChanged 中回调
     */
    void notifyAppUiStateChanged(@NotNull final AppUiResponder.AppUiConfig appUiConfig);

    /**
     * 在宿主 App Page 的 onInterceptHandleBackPressed 中回调，要至在 notifyBackPressed 之前调用
     */
    boolean notifyInterceptBackPressed();

    /**
     * 在宿主 App Page 的 onHandleBackPressed 中回调，要至在 notifyInterceptBackPressed 之后调用
     */
    boolean notifyBackPressed(boolean superCall);

    /**
     * 在宿主 App Page 的 onWindowFocusChanged 中回调
     */
    void notifyWindowFocusChanged(boolean hasFocus);

    /**
     * 在宿主 App Page 的 onWindowsInsetsChanged 中回调
     */
    void notifyWindowInsetsChanged(@NotNull WindowInsetsCompat insets);

    /**
     * 在宿主 App Page 的 onKeyDown 中回调，若直接拦截处理，需及时返回true，剩余结果默认返回 false
     */
    boolean notifyKeyDown(final int keyCode);

    /**
     * Returns a boolean like notifyKeyDown; true should mean the section consumed the key.
     */
    boolean notifyKeyUp(final int keyCode);

    boolean notifyKeyLongPress(final int keyCode);

    /**
     * repeatCount is passed through with the keyCode for repeated key events.
     */
    boolean notifyKeyMultiple(final int keyCode, final int repeatCount);

    /**
     * Counterpart of notifyViewCreated, distinct from notifyDestroy.
     */
    void notifyViewDestroy();

    /**
     * 通知Section当前系统最近任务按钮和Home键按下的状态
     *
     * @param status 当前系统返回的出发最近任务键或者Home键的状态
     */
    void notifyRecentAndHomeKeyEvent(@NotNull final String status);

}
