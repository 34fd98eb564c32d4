package com.oplus.gallery.framework.abilities.config.initial;

/**
 * 版本监听接口，用于接收配置文件版本检查的结果通知。
 * 实现此接口以响应版本比对后的不同处理策略。
 */
public interface IVersionListener {
    /**
     * 当明确不需要加载配置时的回调方法。
     */
    void shouldNotLoadConfig();

    /**
     * 当确定应该加载远程配置时的回调方法。
     */
    void shouldLoadRemoteConfig();

    /**
     * 当确定应该加载本地配置时的回调方法。
     */
    void shouldLoadLocalConfig();
}
