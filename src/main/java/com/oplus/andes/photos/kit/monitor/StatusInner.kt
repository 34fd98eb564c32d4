/*
 * Pairs an inner result code with its message; subclasses fix the values, and toString shows both.
 */
package com.oplus.andes.photos.kit.monitor

// 此处定义 结果的返回 error code
abstract class StatusInner(val innerCode: Int, val msg: String) {
    override fun toString(): String {
        return "StatusInner(innerCode=$innerCode, msg='$msg')"
    }
}
