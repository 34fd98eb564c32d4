/*
 * Converts a comma-separated server string of six minute values into millisecond pacing values,
 * and uses them to gate and delay configuration update checks. initProductTimeParams loads the
 * stored string and the last-check time from SP, and should run before the other methods. The
 * update methods change in-memory state first and then persist it. isAllowRequestWithLimit
 * enforces a minimum gap since the last check, and getDiscreteTime picks a random start delay
 * whose ceiling depends on how long ago that check was.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.basekit.sp.SPUtils
import kotlin.random.Random

class DiscreteTimeManager(cloudConfigCtrl: CloudConfigCtrl) {
    private val logger = cloudConfigCtrl.logger

    /**
     * Timestamp in milliseconds. It stays 0 until it is loaded or updated, so every elapsed-time
     * comparison treats the last check as long past.
     */
    private var lastCheckUpdateTime:Long = 0

    private var intervalTimeParams = IntervalTimeParams()

    companion object{
        private val defaultIntervalParams = listOf(0L, 0L, 0L, 0L, 0L, 0L)
    }

    /**
     * 更新SP和拨测间隔参数
     */
    fun updateIntervalTimeParamsWithSP(intervalParamsKey: String,partingProductMinutes:String) {
        parseIntervalParams(partingProductMinutes)
        SPUtils.updateSpString(intervalParamsKey, partingProductMinutes)
    }

    /**
     * 是否开启随机请求时间
     */
    fun enableRandomTimeRequest():Boolean{
        return intervalTimeParams.decentralizedSwitch == 1L
    }

    /**
     * 拨测间隔参数
     */
    private fun parseIntervalParams(partingParams: String) {

        val result = IntervalTimeParams()

        val decentralizedParams = try {
            val parts = partingParams.split(",")
            if (parts.size == 6){
                val aParams = mutableListOf<Long>()
                aParams.add(parts[0].toLong())
                // The minimum gap is drawn once per parse from [parts[1], parts[2]] minutes and
                // stays fixed until the next parse. For example, 1440..2880 gives
                // 86,400,000..172,800,000 ms. A lower bound above the upper bound throws and lands
                // in the catch.
                aParams.add((((parts[1].toLong() * 60 * 1000)..(parts[2].toLong() * 60 * 1000)).random(Random.Default)))
                aParams.add(parts[3].toLong() * 60 * 1000)
                aParams.add(parts[4].toLong() * 60 * 1000)
                aParams.add(parts[5].toLong() * 60 * 1000)
                aParams

            }else{
                logger.d("Delay", "服务端设置未配置离散参数或格式不正确")
                defaultIntervalParams
            }
        }catch (e: Exception){
            // Non-numeric parts also end up here, so any malformed input gives all zeros: switch
            // off, no gap and zero delay.
            logger.d("Delay", "服务端设置未配置离散参数或格式不正确")
            defaultIntervalParams
        }

        // Index 0 stays unscaled as the on/off flag. The remaining entries are already in
        // milliseconds.
        result.decentralizedSwitch = decentralizedParams[0]
        result.intervalRandom = decentralizedParams[1]
        result.maxInterval = decentralizedParams[2]
        result.discreteTime1 = decentralizedParams[3]
        result.discreteTime2 = decentralizedParams[4]

        intervalTimeParams = result
    }

    /**
     * 获取当前时间之内离散随机值作为首次拨测时间（毫秒）
     */
    fun getDiscreteTime():Long{
        // 距上次检查更新的时间超过最大间隔时返回离散时间1，否则返回离散时间2
        val needDiscreteTime = when {

            // With the built-in defaults, 7 days or more since the last check selects a 3-minute
            // ceiling, otherwise a 10-minute one. The delay is then drawn uniformly from 0 to that
            // ceiling, inclusive.
            System.currentTimeMillis() - lastCheckUpdateTime >= intervalTimeParams.maxInterval -> {
                logger.d("Delay", "离散时间1: ${intervalTimeParams.discreteTime1/1000}seconds")
                intervalTimeParams.discreteTime1
            }

            else -> {
                logger.d("Delay", "离散时间2: ${intervalTimeParams.discreteTime2/1000}seconds")
                intervalTimeParams.discreteTime2
            }
        }

        // 在0到离散时间之间随机取值
        val delayTime = (0..needDiscreteTime).random(Random.Default)
        logger.d("Delay", "请求延迟时间: ${delayTime/1000}seconds")
        return delayTime
    }

    /**
     * SP初始化请求间隔参数
     * @param enableRandomTimeRequest 是否开启去中心化
     */
    fun initProductTimeParams(
        enableRandomTimeRequest: Boolean,
        intervalParamsKey: String,
        lastCheckUpdateTimeKey: String
    ) {
        val partingProductMinutes =
            SPUtils.getSpString(intervalParamsKey)
        lastCheckUpdateTime = SPUtils.getSpLong(lastCheckUpdateTimeKey)

        if (TextUtils.isEmpty(partingProductMinutes)) {
            // With no stored string and random requests enabled, the defaults are: switch on, a
            // 1–2 day gap, a 7-day threshold, and 3- or 10-minute delay ceilings.
            if (enableRandomTimeRequest) parseIntervalParams("1,1440,2880,10080,3,10")
            else parseIntervalParams("0,0,0,0,0,0")
        } else {
            partingProductMinutes?.let {
                parseIntervalParams(it)
            }
        }
        logger.d("Delay", "intervalParameter is $intervalTimeParams")
    }

    /**
     * 更新并SP记录上一次执行检查更新的时间点戳，毫秒
     * @param lastCheckUpdateTime
     */
    fun updateLastCheckUpdateTimeWithSP(lastCheckUpdateTimeKey: String, lastCheckUpdateTime:Long) {
        this.lastCheckUpdateTime = lastCheckUpdateTime
        SPUtils.updateSpLong(lastCheckUpdateTimeKey, lastCheckUpdateTime)
    }

    /**
     * 根据毫秒值判断是否允许请求服务器配置更新
     * @return true:允许，false，不允许
     */
    fun isAllowRequestWithLimit(): Boolean {
        val intervalTime = intervalTimeParams.intervalRandom
        return when {
            // When the gap is zero, as with the all-zero parameters, this check is always true.
            System.currentTimeMillis() - lastCheckUpdateTime >= intervalTime ->true
            else -> {
                logger.d("Delay", "当前时间不满足请求必须间隔时间:${intervalTime / 1000 / 60}minutes")
                false
            }
        }
    }
}
