package com.oplus.gallery.foundation.arch.router;

/**
 * Three registration hooks; the interface itself fixes no order between them.
 */
public interface IRouterRegister {

    // 注册组件
    void registerComponent();

    // 注册路由
    void registerRouter();

    // 注册 App 初始化任务
    void registerAppInit();
}
