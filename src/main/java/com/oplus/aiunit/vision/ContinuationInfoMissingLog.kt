/*
 * Fixed log message for when continuation info can't be obtained.
 */
package com.oplus.aiunit.vision

/**
 * 接力info为空的log
 */
object ContinuationInfoMissingLog: ()-> String? {
    override fun invoke(): String {
        return "[tryStartPage] can't get continuationInfo"
    }
}
