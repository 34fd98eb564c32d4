/*
 * Validates speed-limit settings and writes them into the shared SpeedManager, keeping the
 * detector's full-speed baseline in step. A percentage limit resets the manager's absolute speed
 * to 0 and takes its baseline either from the last sample or from a caller-supplied value. An
 * upper bound instead sets an absolute speed and puts the limit back to 1.0. Listener registration
 * converts the sampling period to milliseconds before passing it on.
 */
package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.TimeUnit

class SpeedDispatcher(internal val speedManager: SpeedManager) {
    /**
     * Only stored and reported here; nothing in this class reads it.
     */
    private var enableSpeedLimit: Boolean = false
    /**
     * Starts with no listener and a 1 ms period; the real period arrives with
     * registerSpeedListener.
     */
    val speedDetector = SpeedDetector(null, 1, speedManager)

    fun enableSpeedLimit(enableSpeedLimit: Boolean) {
        this.enableSpeedLimit = enableSpeedLimit
    }

    fun enableSpeedLimit(): Boolean = enableSpeedLimit

    fun registerSpeedListener(
        listener: SpeedListener,
        sampleRatio: Int,
        timeUnit: TimeUnit
    ): Boolean {
        if (sampleRatio <= 0) {
            throw IllegalArgumentException("sample ratio must larger than 0")
        }
        // 2 SECONDS becomes 2000. A sub-millisecond period such as 500 MICROSECONDS truncates to
        // 0, which the executor rejects, so registration returns false.
        val convert = TimeUnit.MILLISECONDS.convert(sampleRatio.toLong(), timeUnit)
        return speedDetector.registerSpeedListener(listener, convert)
    }

    fun setDownSpeedLimit(percent: Double) {
        if (percent <= 0 || percent > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.downLimit = percent
        // Clears any absolute bound from setDownSpeedUpperBound, so only the percentage remains.
        speedManager.downSpeed = 0
        speedDetector.updateFullDownSpeed() //使用上一次采样的下载速度作为全速
    }

    fun setDownSpeedLowerBound(speed: Long) {
        if (speed <= 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.minDownSpeed = speed
    }

    fun setDownSpeedUpperBound(speed: Long) {
        // Zero passes this check, unlike the lower bound. downLimit returns to 1.0, replacing any
        // earlier percentage.
        if (speed < 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.downSpeed = speed
        speedManager.downLimit = 1.0
    }

    fun setUpSpeedLimit(percent: Double) {
        if (percent <= 0 || percent > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.upLimit = percent
        speedManager.upSpeed = 0
        speedDetector.updateFullUpSpeed()
    }

    fun setUpSpeedLowerBound(speed: Long) {
        if (speed <= 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.minUpSpeed = speed
    }

    fun setUpSpeedUpperBound(speed: Long) {
        if (speed < 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.upSpeed = speed
        speedManager.upLimit = 1.0
    }

    /**
     * 取消注册限速监听，不再获取实时网速
     */
    fun unregisterSpeedListener() {
        speedDetector.unregisterSpeedListener()
    }

    /**
     * Same as the one-argument overload, except that the caller supplies the baseline instead of
     * the last sample providing it.
     */
    fun setDownSpeedLimit(percent: Double, baseFullDownSpeed: Long) {
        if (percent <= 0 || percent > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.downLimit = percent
        speedManager.downSpeed = 0
        speedDetector.updateFullDownSpeed(baseFullDownSpeed)
    }

    fun setUpSpeedLimit(percent: Double, baseFullUpSpeed: Long) {
        if (percent <= 0 || percent > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.upLimit = percent
        speedManager.upSpeed = 0
        speedDetector.updateFullUpSpeed(baseFullUpSpeed)
    }
}
