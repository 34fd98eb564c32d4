/*
 * Hands out a one-element set naming the linked module on each call.
 */
package com.oplus.gallery.timelinepage

/**
 * 时间轴Tab联动的模块集合
 */
object LinkageSetProvider : () -> Set<String> {
    override fun invoke(): Set<String> {
        return setOf("Photo")
    }
}
