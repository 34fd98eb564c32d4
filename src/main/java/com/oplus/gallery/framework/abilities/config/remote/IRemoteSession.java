package com.oplus.gallery.framework.abilities.config.remote;

import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode;

import org.jetbrains.annotations.NotNull;

/**
 * 远程能力会话接口/包装类
 * <p>
 * 该接口用于：
 * <pre>
 *     1. 解耦远程能力与具体实现
 *     2. 定义远程会话的核心交互行为
 *     3. 支持不同类型远程服务的统一调用
 * </pre>
 *
 */
public interface IRemoteSession {

    /**
     * 请求刷新指定配置节点
     *
     * @param configNode 配置节点
     */
    void requestRefresh(@NotNull ConfigNode configNode);
}
