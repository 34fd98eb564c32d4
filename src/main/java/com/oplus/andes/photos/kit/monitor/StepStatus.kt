/*
 * Pairs a status code with its message, and toString prints both fields.
 */
package com.oplus.andes.photos.kit.monitor

// 在此处定义 执行状态的通用 code
abstract class StepStatus(val code: Int, val msg: String) {
    override fun toString(): String {
        return "StepStatus(code=$code, msg='$msg')"
    }
}
