/*
 * Sends messages to a Logger under a fixed tag, one method per level, with a null message logged
 * as the text "empty". Instances come only from getDefault, which adds the SDK prefix to the tag
 * and uses AndroidLogger unless another Logger is given.
 */
package com.heytap.accessory.nfc.sdk.logger

import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.LogMessageBuilder

class SdkLogger private constructor(@JvmField val tag: String, @JvmField val logger: Logger) {
    fun debug(msg: String?) {
        logger.log(Logger.Level.DEBUG, tag, msg ?: "empty")
    }

    fun error(msg: String?) {
        logger.log(Logger.Level.ERROR, tag, msg ?: "empty")
    }

    fun info(msg: String?) {
        logger.log(Logger.Level.INFO, tag, msg ?: "empty")
    }

    fun warning(msg: String?) {
        logger.log(Logger.Level.WARNING, tag, msg ?: "empty")
    }

    fun logMessage(
        text: String?,
        level: Logger.Level
    ) {
        logger.log(level, tag, text ?: "empty")
    }

    /**
     * A null msg becomes "null" through toString here, not "empty", and the throwable's message is
     * appended before logging at ERROR; the throwable overload of warning does the same at
     * WARNING.
     */
    fun error(msg: String?, throwable: Throwable?) {
        logMessage(
            LogMessageBuilder.newLogBuilder(msg.toString()).append(throwable?.message).toString(),
            Logger.Level.ERROR
        )
    }

    fun warning(msg: String?, throwable: Throwable?) {
        logMessage(
            LogMessageBuilder.newLogBuilder(msg.toString()).append(throwable?.message).toString(),
            Logger.Level.WARNING
        )
    }

    companion object {
        // Tags are prefixed with the SDK's common tag
        @JvmStatic
        fun getDefault(tag: String, logger: Logger = AndroidLogger()): SdkLogger {
            return SdkLogger(CommonMathUtils.concat("OAF.NFC.SDK", tag), logger)
        }
    }
}
