/*
 * Holds process-wide, mutable feedback settings (region, environment, CDP mode and CDP
 * environment) and builds URLs from them. The URLs are computed by EnvironmentConstants on every
 * read, so they follow later changes to env, region or cdpEnv. JvmStatic and JvmName give Java
 * callers static getCDPMode-style accessors.
 */
package com.coloros.feedback.env

object EnvironmentApi {

    @JvmStatic
    var region: Int = FbAreaCode.CN

    @JvmStatic
    @get:JvmName("getCDPMode")
    @set:JvmName("setCDPMode")
    var cdpMode: String = CDPMode.PROD

    /**
     * Has no getter: only setCDPEnv writes it and only cdpServerUrl reads it, separately from env.
     */
    private var cdpEnv: Int = ENV.RELEASE

    @JvmStatic
    val isCDPSupported: Boolean
        get() = EnvironmentConstants.isCDPSupported()

    @JvmStatic
    var env: Int = ENV.RELEASE

    /* 只读 */
    @JvmStatic
    val feedbackH5Url: String
        get() = EnvironmentConstants.getFeedbackH5Url(env, region)

    /* 只读 */
    @JvmStatic
    val feedbackServerUrl: String
        get() = EnvironmentConstants.getFeedbackServerUrl(env, region)

    /* 只读 */
    @JvmStatic
    @get:JvmName("getCDPServerUrl")
    val cdpServerUrl: String
        get() = EnvironmentConstants.getCDPServerUrl(cdpEnv, region)

    @JvmStatic
    fun setCDPEnv(env: Int) {
        cdpEnv = env
    }

    object FbAreaCode {
        const val CN = 0
        const val IN = 1
        const val VN = 2
        const val SG = 3
        const val FR = 4
    }

    object CDPMode {
        const val TEST = "test"
        const val PROD = "prod"
    }

    object ENV {
        const val RELEASE = 0
        const val TEST = 1
        const val DEV = 2
    }
}
