// Stand-in for the AI service settings kit: privacy, authorization and model queries of the AI
// service. There is no AI service on this host: every query answers "not available", every guide
// reports an error to its callback at once.
package com.oplus.aiunit.toolkits

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.core.data.DetectData
import com.oplus.aiunit.core.data.SceneData
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.toolkits.callback.AuthorizeCallback
import com.oplus.aiunit.toolkits.callback.RequestCallback
import com.oplus.aiunit.toolkits.callback.SettingsCallback

object AISettings {
    private val NOT_AVAILABLE = ErrorCode.kErrorNotInit.value()

    @JvmStatic
    fun isPrivacyAvailable(context: Context): Boolean = false

    @JvmStatic
    fun isGlobalDepSupported(context: Context): Boolean = false

    /** AuthorizeCallback.STATUS_FAIL: nothing is authorized without the service. */
    @JvmStatic
    fun getAuthorizeStatus(context: Context, detectName: String): Int = AuthorizeCallback.STATUS_FAIL

    @JvmStatic
    fun getLastProvisionTimestamp(context: Context): Long = 0L

    @JvmStatic
    @JvmOverloads
    fun getDetectData(context: Context, detectName: String, extras: Bundle? = null): DetectData = DetectData(detectName)

    @JvmStatic
    fun getDetectDataList(context: Context, detectNames: List<String>, extras: Bundle?): List<DetectData> =
        detectNames.map { DetectData(it) }

    /** No model scene is known without the service. */
    @JvmStatic
    @JvmOverloads
    fun getSceneData(context: Context, sceneName: String, extras: Bundle? = null): SceneData? = null

    @JvmStatic
    @JvmOverloads
    fun startPrivacyGuide(context: Context, callback: SettingsCallback?, isFullPage: Boolean = false) {
        callback?.onError(NOT_AVAILABLE)
    }

    @JvmStatic
    fun checkUpdate(context: Context, showUI: Boolean, callback: SettingsCallback?) {
        callback?.onError(NOT_AVAILABLE)
    }

    @JvmStatic
    fun startAuthorizeGuide(context: Context, detectName: String, callback: AuthorizeCallback?) {
        callback?.onFail(NOT_AVAILABLE)
    }

    @JvmStatic
    fun startLLMGuidePage(context: Context) {}

    @JvmStatic
    fun requestConfigurationUpdate(context: Context, callback: RequestCallback?) {
        callback?.onResult(NOT_AVAILABLE)
    }
}
