/*
 * Combines up to four sources into one feature decision, checked in a fixed order: a basic
 * condition, the system/app switch, the cloud switch and finally a local boolean config. The first
 * two can only veto the feature. A non-null cloud value then decides outright, and the local
 * config applies only when the cloud value is null. Any missing source counts as enabled, so a
 * getter built with no sources returns true.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.config.IConfigAbility

private const val TAG = "FeatureGetter"

// 为true时输出各项feature状态的调试日志
private val debugFeatureConfigTest = false

class FeatureGetter constructor(
    context: Context,
    private val configAbility: IConfigAbility,
    private val basicCondition: IFeatureBasicCondition? = null,
    private val cloudGetter: IFeatureGetter? = null,
    private val osGetter: IFeatureGetter? = null,
    private val localKey: String? = null
) {

    fun get(): Boolean {
        basicCondition?.let {
            val state = it.check()
            if (debugFeatureConfigTest) {
                // The osGetter's toString output serves as the feature label in every debug log
                // here and is masked before printing.
                GLog.d(TAG, "feature ${PathMask.mask(osGetter.toString())} basic condition state:${state}")
            }
            if (!state) {
                return false
            }
        }
        // 判断系统/应用层的功能开关
        val osState = getFeatureSwitch()
        if (debugFeatureConfigTest) {
            GLog.d(TAG, "feature ${PathMask.mask(osGetter.toString())} os state:${osState}")
        }
        if (!osState) {
            return false
        }
        val cloudState: Boolean? = getCloudSwitch()
        if (debugFeatureConfigTest) {
            GLog.d(TAG, "feature ${PathMask.mask(osGetter.toString())} cloud state:${cloudState}")
        }
        // 云端配置值如果不为空直接使用
        if (cloudState != null) {
            return cloudState
        }

        // cloudState为null时使用本地配置值
        return getLocalSwitch()
    }

    @VisibleForTesting
    fun getCloudSwitch(): Boolean?{
        return cloudGetter?.get()
    }

    @VisibleForTesting
    fun getFeatureSwitch(): Boolean{
        // A null getter and a null result both count as on.
        return osGetter?.get() ?: true
    }

    @VisibleForTesting
    fun getLocalSwitch(): Boolean {
        var result: Boolean = true
        localKey?.let {
            // A missing local value also defaults to true.
            result = configAbility.getBooleanConfig(it) ?: true
            if (debugFeatureConfigTest) {
                GLog.d(TAG, "feature ${PathMask.mask(osGetter.toString())} local state:${result}")
            }
        }
        return result
    }
}
