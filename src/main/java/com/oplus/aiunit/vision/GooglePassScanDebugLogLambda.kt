/*
 * Supplies a constant log message for support taken from a debug command.
 */
package com.oplus.aiunit.vision

object GooglePassScanDebugLogLambda : Function0<String> {
    override fun invoke(): String = "[isDeviceInGooglePassScanFuncWhiteList] isSupport from debug command"
}
