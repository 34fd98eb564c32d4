/*
 * Base for storage layers joined into a singly linked chain, each pointing at the next; a null
 * next marks the end.
 */
package com.oplus.gallery.framework.abilities.config.interceptor;

import com.oplus.gallery.framework.abilities.config.storage.IStorage;

import org.jetbrains.annotations.Nullable;

/**
 * 缓存拦截器抽象基类
 * 实现策略模式和责任链模式的核心抽象
 * 提供配置存储接口的基础实现和处理链管理能力
 */
public abstract class AbsCacheInterceptor implements IStorage {

    /**
     * Public, so it can be written directly as well as through the setter.
     */
    @Nullable
    public AbsCacheInterceptor nextHandler;

    /**
     * 获取当前配置存储层级的下一个存储层级
     *
     * @return 下一个存储层级处理器，如果无下一个则为null
     */
    @Nullable
    public final AbsCacheInterceptor getNextHandler() {
        return nextHandler;
    }

    /**
     * 设置处理链中的下一个处理器
     *
     * @param next 下一个存储层级处理器
     */
    public final void setNextHandler(@Nullable AbsCacheInterceptor next) {
        this.nextHandler = next;
    }
}
