package com.oplus.aiunit.vision

/**
 * CPU 白名单错误消息。
 * 解析 CPU 部件号白名单数据失败时的日志描述。
 */
object CpuWhitelistErrorMessage : () -> String? {
    /**
     * A single shared instance with constant text. The override narrows the result to non-null
     * String.
     */
    override fun invoke(): String = "[getCpuWhitelist] parse string_cpu_part_number_whitelist data err"
}
