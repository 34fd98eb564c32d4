package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

/**
 * Log message for when the gray image in updateMask is null.
 */
class UpdateMaskNullLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "[updateMask], grayImage is null."
    }

    /**
     * The message is constant, so a single shared instance serves every call.
     */
    companion object {
        @JvmField
        val INSTANCE = UpdateMaskNullLog()
    }
}
