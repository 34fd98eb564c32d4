package com.oplus.gallery.framework.abilities.config.parser;

import org.jetbrains.annotations.NotNull;

/**
 * 配置文件解析接口，定义远程配置文件的解析策略
 *
 */
public interface IConfigFileParser {

    /**
     * 解析配置文件内容
     *
     * @param data 配置文件内容字符串
     * @return 解析结果
     */
    @NotNull
    ParseResult parse(@NotNull String data);

    /**
     * 解析配置文件版本
     * @param data 配置文件内容字符串
     *
     * @return 版本号
     */
    int parseVersion(@NotNull String data);
}
