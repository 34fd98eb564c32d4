/*
 * Turns the shake navigation feature on and off through OCarEngine's "ShakeNavi" API, and keeps
 * the last requested state in naviActive. Start and stop use the same API name and differ only in
 * the shake_navi_api_type value they send, 1 or 2. The init block adds an engine-died listener, so
 * a feature that was last started is started again when the engine dies.
 */
package com.oplus.travelengine.control

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.carlinkpresence.OCarUtils
import com.oplus.travelengine.common.EngineContext
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.engine.Engine
import com.oplus.travelengine.engine.OCarEngine

/**
 * 摇一摇功能开关控制类
 */
object ShakeNaviControl {

    const val SHAKE_NAVI_ENABLE = 0
    const val SHAKE_NAVI_API_TYPE = "shake_navi_api_type"
    @JvmField
    var naviActive: Boolean = false

    /**
     * This runs on first access to the object, so the listener exists only after something such as
     * startShakeNavi has touched ShakeNaviControl.
     */
    init {
        // 当TravelEngine Service被杀死后，具备建立连接的能力
        OCarEngine.addStatusListener(object : Engine.EngineStatusListener {
            override fun onEngineDied() {
                // A feature that was stopped (naviActive false) stays off, and a restart also
                // needs navigation to still be supported.
                if (naviActive && OCarUtils.isSupportNavi(EngineContext.getInstance().app)) {
                    LogWrapper.d("ShakeNaviControl","TravelEngine died restart shake navi")
                    ShakeNaviControl.startShakeNavi(EngineContext.getInstance().app)
                }
            }
        })
    }

    /**
     * 开始使用摇一摇功能
     * @param context
     */
    @JvmStatic
    fun startShakeNavi(context: Context) {
        try {
            LogWrapper.d("ShakeNaviControl","startShakeNavi")
            val reqParams = Bundle()
            reqParams.putInt(SHAKE_NAVI_API_TYPE, 1)
            OCarEngine.apiCall(context, "ShakeNavi", reqParams!!)
            // This is set only after apiCall returns; if apiCall throws, the flag keeps its
            // previous value.
            naviActive = true
        } catch (e: Throwable) {
            LogWrapper.eSdk("ShakeNaviControl","startShakeNavi",e)
        }
    }

    /**
     * 关闭摇一摇功能
     * @param context
     */
    @JvmStatic
    fun stopShakeNavi(context: Context) {
        try {
            LogWrapper.d("ShakeNaviControl","stopShakeNavi")
            val reqParams = Bundle()
            reqParams.putInt(SHAKE_NAVI_API_TYPE, 2)
            OCarEngine.apiCall(context, "ShakeNavi", reqParams!!)
            naviActive = false
        } catch (e: Throwable) {
            LogWrapper.eSdk("ShakeNaviControl","stopShakeNavi",e)
        }
    }
}
