/*
 * Keeps one shared SDK SplitScreenParams.Builder in a BuilderWrapper. Each setter wraps whatever
 * the SDK builder returns in a new BuilderWrapper. MultiWindowTriggerWrapper later builds the
 * params from the wrapped SDK builder.
 */
package com.oplus.gallery.opensdk.wm

import android.content.Intent

import com.itgsa.opensdk.wm.SplitScreenParams

import kotlin.jvm.JvmStatic

/**
 * @Description 进入分屏所需必要条件数据类
 * @Tag MultiWindowController
 */
object SplitScreenParamsWrapper {
    /**
     * This is created once for the object, and every read of `builder` returns this same instance.
     */
    private val defaultBuilder = BuilderWrapper(SplitScreenParams.Builder())

    @JvmStatic
    val builder: BuilderWrapper get() = defaultBuilder

    class BuilderWrapper(val builder: SplitScreenParams.Builder) {
        /**
         * 返回默认的BuilderWrapper
         * @return BuilderWrapper
         */
        fun build(): BuilderWrapper {
            // This returns the shared default wrapper whichever wrapper it is called on, not the
            // receiver or built params.
            return defaultBuilder
        }

        /**
         * 设置启动分屏的Intent
         *
         * @param intent 由调用方创建的用来指定分屏的Activity的Intent
         * @return BuilderWrapper
         */
        fun setLaunchIntent(intent: Intent): BuilderWrapper {
            // The result is a fresh wrapper around the builder that the SDK setter returns.
            return BuilderWrapper(builder.setLaunchIntent(intent))
        }

        /**
         * 设置启动分屏的位置
         *
         * @param position 表示启动分屏的位置
         * @return BuilderWrapper
         */
        fun setLaunchPosition(position: Int): BuilderWrapper {
            return BuilderWrapper(builder.setLaunchPosition(position))
        }

        /**
         * 设置使用自分屏动作
         * @return BuilderWrapper
         */
        fun setSelfSplit(): BuilderWrapper {
            return BuilderWrapper(builder.setSelfSplit())
        }
    }
}
