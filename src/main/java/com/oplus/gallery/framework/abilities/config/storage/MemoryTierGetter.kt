package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils

/**
 * Get the memory tier of the current device.
 * Determines the memory tier based on the total memory of the system.
 *
 * 获取当前设备的内存分层。
 * 根据系统总内存确定内存分层。
 */
internal object MemoryTierGetter : () -> Int {
    override fun invoke(): Int {
        val memoryInfo = ActivityManagerUtils.getMemoryInfo()
        val totalMem = memoryInfo.totalMem
        var result = 10
        // 8589934592 is 8 GiB and 17179869184 is 16 GiB in bytes; for example, 12 GiB of total
        // memory gives tier 20.
        if (totalMem < 8589934592L) {
            result = 10
        } else if (8589934592L <= totalMem && totalMem < 17179869184L) {
            result = 20
        } else if (17179869184L <= totalMem) {
            result = 30
        }
        return result
    }
}
