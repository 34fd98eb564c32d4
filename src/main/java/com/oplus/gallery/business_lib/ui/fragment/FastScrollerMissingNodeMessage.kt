/*
 * Builds the log text for a missing time node only when called; it reads only the first index of
 * the pair.
 */
package com.oplus.gallery.business_lib.ui.fragment

/**
 * 快速滚动条节点丢失日志信息
 */
internal class FastScrollerMissingNodeMessage(private val posPair: Pair<Int, Int>) : () -> String {
    override fun invoke(): String {
        return "[updateFastScrollerMessage] " +
            "getTimeNode of index ${posPair.first} is null , return"
    }

}
