/*
 * Shared SearchStep singleton standing for the stage that builds an sql request.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 请求 sql 构造
 **/
public final class RequestSqlBuild extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final RequestSqlBuild INSTANCE = new RequestSqlBuild();

    /**
     * 构造方法
     */
    public RequestSqlBuild() {
        // Passes a fixed code and label, the same for all instances.
        super(0x1800, "REQUEST_SQL_BUILD");
    }
}
