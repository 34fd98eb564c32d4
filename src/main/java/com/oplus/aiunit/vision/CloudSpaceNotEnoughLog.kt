/*
 * Builds the log text for a cloud-space shortage check, with its result and available amount.
 */
package com.oplus.aiunit.vision

/**
 * 云空间不足检查结果的log
 */
class CloudSpaceNotEnoughLog(
    private val result: Boolean,
    private val availableAmount: Int,
): ()-> String? {
    override fun invoke(): String {
        return StringBuilder("isCloudSpaceSizeNotEnough, result=").append(result).append(", availableAmount=").append(availableAmount).toString()
    }
}
