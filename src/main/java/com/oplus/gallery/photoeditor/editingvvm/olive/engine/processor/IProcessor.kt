/*
 * Defines the contract that editing processors share: a type tag, plus init, requestProcess,
 * cancelRequest and close. Every member except type and requestProcess has a default that does
 * nothing and reports success, so an implementation overrides only what it needs.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor

import android.graphics.Bitmap
import android.os.Bundle

interface IProcessor : AutoCloseable {
    enum class ProcessorType {
        /**
         * 超分.
         */
        UP_SCALE,

        /**
         * 画质增强.
         */
        ENHANCER,

        PRO_XDR
    }

    /**
     * No member of this interface stores or reports one of these states.
     */
    enum class ProcessorState {
        /**
         * 初始（包括一般关闭）.
         */
        IDLE,

        /**
         * 正在初始化.
         */
        INITING,

        /**
         * 初始化完成.
         */
        INITED,

        /**
         * 正在释放.
         */
        RELEASEING,

        /**
         * 已彻底释放（区分初始化和关闭流程)
         */
        RELEASED
    }

    val type: ProcessorType

    /**
     * Defaults to an empty string when an implementation does not override it.
     */
    val version: String get() = ""

    /**
     * 初始化
     */
    fun init(): Boolean = true

    /**
     * 请求处理, 注意线程问题.
     */
    fun requestProcess(requestParams: IParams, responseCallback: (Long, Bitmap?, Bundle?) -> Unit)

    fun isSupport(): Boolean = true

    /**
     * 释放资源
     */
    override fun close() {
    }

    /**
     * 软采取消计算, 注意线程问题
     */
    fun cancelRequest(requestId: Int? = null): Boolean = true

    /**
     * Used as an empty base type; implementations cast it to their own subclass and may ignore
     * other subtypes.
     */
    abstract class IParams
}
