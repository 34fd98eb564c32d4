/*
 * Contract for environment lookups: CDP support, plus URLs chosen by environment and region codes.
 */
package com.coloros.feedback.env

interface IEnvironment {
    fun isCDPSupported(): Boolean
    fun getFeedbackH5Url(env: Int, region: Int): String
    fun getFeedbackServerUrl(env: Int, region: Int): String
    fun getCDPServerUrl(env: Int, region: Int): String
}
