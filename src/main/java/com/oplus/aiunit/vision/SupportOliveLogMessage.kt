/*
 * Builds a log line with the nullable Olive support flag, which prints as null when absent.
 */
package com.oplus.aiunit.vision

/**
 * onLaunchLnsResultSucceed 时是否支持Olive的LOG打印内容
 */
class SupportOliveLogMessage(val isResSupportOlive: Boolean?) :
    Function0<String> {
    override fun invoke(): String {
        return "<onLaunchLnsResultSucceed> supportOlive=$isResSupportOlive"
    }
}
