/*
 * Singleton function object whose every call returns the same constant log string.
 */
package com.oplus.aiunit.vision

/**
 * 作用效果：注册内容状态观察者时的日志内容
 */
object RegisterContentStateObserverMessage : () -> String? {
    override fun invoke(): String? {
        return "registerContentStateObserver"
    }
}
