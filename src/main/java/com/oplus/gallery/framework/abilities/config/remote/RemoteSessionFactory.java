/*
 * Turns an integer remote-config code into a new session; every call builds a fresh instance, and
 * unknown codes yield null.
 */
package com.oplus.gallery.framework.abilities.config.remote;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 远程会话工厂类，用于创建远程能力会话实例
 * 提供统一的远程会话创建入口，根据类型返回对应的远程会话实现
 */
public final class RemoteSessionFactory {
    @NotNull
    public static final RemoteSessionFactory INSTANCE = new RemoteSessionFactory();

    /**
     * 创建远程会话实例
     *
     * @param remoteConfig 远程配置类型标识
     * @return 远程会话实例，若找不到对应类型则返回null
     */
    @Nullable
    public final IRemoteSession create(int remoteConfig) {
        // For example, 1 builds a DownloadAbilitySession, 2 a CloudSyncAbilitySession, and 0 or 3
        // falls to default and returns null.
        switch (remoteConfig) {
            case 1:
                return new DownloadAbilitySession();
            case 2:
                return new CloudSyncAbilitySession();
            default:
                return null;
        }
    }
}
