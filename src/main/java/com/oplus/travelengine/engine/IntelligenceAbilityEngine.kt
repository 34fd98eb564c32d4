/*
 * Forwards page enter and exit events, new notifications and the initial configuration sync to the
 * travel engine's intelligence-ability service. Each call returns silently unless
 * checkVersionSupport passes, then goes through checkServiceConnected, which runs the request now
 * or after the shared service connects, with the Engine lock held in both cases. The interface
 * proxy is queried from the binder pool on first use and cached in abilityInterface;
 * onServiceConnected clears the cache so that each reconnect queries a fresh proxy.
 */
package com.oplus.travelengine.engine

import android.annotation.SuppressLint
import android.content.Context
import android.service.notification.StatusBarNotification
import com.oplus.travelengine.common.entity.EngineAppEnterInfo
import com.oplus.travelengine.common.entity.EngineAppExitInfo
import com.oplus.travelengine.core.IIntelligenceAbilityInterface
import com.oplus.travelengine.databroadcast.business.intelligenceability.IntelligenceAbilityConfigDataListener

/**
 * 透出一些智能化能力相关接口
 */
@SuppressLint("StaticFieldLeak")
object IntelligenceAbilityEngine : Engine() {

    /**
     * Null until the first request after a connect; if mBinderPool is null the query is skipped
     * and the proxy stays null.
     */
    private var abilityInterface: IIntelligenceAbilityInterface? = null

    /**
     * 初始化时跟引擎同步当前智能化能力配置数据
     */
    fun initIntelligenceAbility(context: Context, listener: IntelligenceAbilityConfigDataListener) {
        // The listener is never invoked when this check fails.
        if (!checkVersionSupport(context)) {
            // 不支持旅行引擎此 Api 时不做相应处理
            return
        }
        // Only a success callback is passed, so a failed bind falls back to the default connFailed
        // and the listener is not called.
        checkServiceConnected(
            context, {
                if (abilityInterface == null) {
                    abilityInterface = IIntelligenceAbilityInterface.Stub.asInterface(
                        mBinderPool?.queryBinder(
                            mContext.packageName,
                            2
                        )
                    )
                }
                // If the proxy is null the safe call yields null, so the listener still receives a
                // null configuration.
                listener.getIntelligenceAbilityConfig(abilityInterface?.intelligenceAbilityConfig)
                release()
            }
        )
    }

    override fun onServiceConnected() {
        // This runs before the new mBinderPool is stored, so clearing here makes the next request
        // query the new pool instead of keeping a proxy to the old service.
        abilityInterface = null
    }

    /**
     * 当有应用页面进入时调用
     */
    fun onActivityEnter(context: Context, enterInfo: EngineAppEnterInfo) {
        if (!checkVersionSupport(context)) {
            // 不支持旅行引擎此 Api 时不做相应处理
            return
        }
        checkServiceConnected(
            context, {
                if (abilityInterface == null) {
                    abilityInterface = IIntelligenceAbilityInterface.Stub.asInterface(
                        mBinderPool?.queryBinder(
                            mContext.packageName,
                            2
                        )
                    )
                }
                abilityInterface?.onActivityEnter(enterInfo)
                release()
            }
        )
    }

    /**
     * 当有应用页面退出时调用
     */
    fun onActivityExit(context: Context, exitInfo: EngineAppExitInfo) {
        if (!checkVersionSupport(context)) {
            // 不支持旅行引擎此 Api 时不做相应处理
            return
        }
        checkServiceConnected(
            context, {
                if (abilityInterface == null) {
                    abilityInterface = IIntelligenceAbilityInterface.Stub.asInterface(
                        mBinderPool?.queryBinder(
                            mContext.packageName,
                            2
                        )
                    )
                }
                abilityInterface?.onActivityExit(exitInfo)
                release()
            }
        )
    }

    /**
     * 监听到新的应用通知时调用，交由引擎处理
     *
     * @param sbn 新的应用通知
     */
    fun onNewAppNotification(context: Context, sbn: StatusBarNotification) {
        if (!checkVersionSupport(context)) {
            // 不支持旅行引擎此 Api 时不做相应处理
            return
        }
        checkServiceConnected(
            context, {
                if (abilityInterface == null) {
                    abilityInterface = IIntelligenceAbilityInterface.Stub.asInterface(
                        mBinderPool?.queryBinder(
                            mContext.packageName,
                            2
                        )
                    )
                }
                abilityInterface?.onNewAppNotification(sbn)
                release()
            }
        )
    }
}
