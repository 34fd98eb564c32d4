/*
 * Builds feedback hosts by region code. VN and IN get their own host, and every other code,
 * including CN, SG and FR, falls back to the sg host. Both URL builders ignore their env argument,
 * CDP is reported unsupported and the CDP URL is empty.
 */
package com.coloros.feedback.env

object EnvironmentConstants : IEnvironment {
    /* 只读 */
    const val FEEDBACK_H5_HEADER = "https://static-"

    /* 只读 */
    const val FEEDBACK_SERVER_HEADER = "https://rest-"

    /* 只读 */
    const val FEEDBACK_SUFFIX = "-feedback.samplemobile"

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
     */
    const val CDP_MIN_MANUAL_SYNC_TIME_INTERVAL = 30 * 60 * 1000L

    override fun isCDPSupported() = false

    override fun getFeedbackH5Url(env: Int, region: Int): String {
        return when (region) {
            EnvironmentApi.FbAreaCode.VN -> FEEDBACK_H5_HEADER + "vn" + FEEDBACK_SUFFIX + ".example"
            EnvironmentApi.FbAreaCode.IN -> FEEDBACK_H5_HEADER + "in" + FEEDBACK_SUFFIX + ".example"
            else -> FEEDBACK_H5_HEADER + "sg" + FEEDBACK_SUFFIX + ".example"
        }
    }

    override fun getFeedbackServerUrl(env: Int, region: Int): String {
        return when (region) {
            EnvironmentApi.FbAreaCode.VN -> FEEDBACK_SERVER_HEADER + "vn" + FEEDBACK_SUFFIX + ".example"
            EnvironmentApi.FbAreaCode.IN -> FEEDBACK_SERVER_HEADER + "in" + FEEDBACK_SUFFIX + ".example"
            else -> FEEDBACK_SERVER_HEADER + "sg" + FEEDBACK_SUFFIX + ".example"
        }
    }

    override fun getCDPServerUrl(env: Int, region: Int) = ""
}
