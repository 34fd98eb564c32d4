/*
 * Builds the parameters for the crypto SDK and starts its initialization on an IO coroutine.
 * onLoad must run first to set configAbility. initJmgCrypto fills a map of business keys to host
 * names and a list of scene configs. The AI scene, which reuses its key, is added only when the
 * config flag is on. The gcm scene, which uses RSA and does not reuse its key, is always added.
 * The device GUID from StdIDSDK is passed as the device id.
 */
package com.oplus.gallery.framework.abilities.cryptoability

import android.content.Context
import com.allawn.cryptography.entity.CryptoInitParameters
import com.allawn.cryptography.entity.EncryptAlgorithmEnum
import com.allawn.cryptography.entity.NegotiationAlgorithmEnum
import com.allawn.cryptography.entity.SceneConfig
import com.oplus.aiunit.vision.CryptoInitCoroutine
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.crypto.ICryptoAbility
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CryptoAbilityImpl(private val context: Context) : AbsAppAbility(), ICryptoAbility  {
    /**
     * Set to true as soon as initialization is launched, not when the coroutine finishes. A
     * repeated call is logged at error level and then runs again.
     */
    var initialized = false

    /**
     * Assigned in onLoad. While it is null, the config lookups fall back to false and an empty
     * string, so only the gcm scene is built.
     */
    private var configAbility: IConfigAbility? = null

    override fun initJmgCrypto() {
        GLog.d(TAG, 3) {
            "[initJmgCrypto] start"
        }
        val bizHostnameMapList = HashMap<String, String>()
        val sceneConfigList = ArrayList<SceneConfig>()

        val isSupportAihd = configAbility?.getBooleanConfig("feature_is_support_aihd", false) ?: false
        if (isSupportAihd) {
            val aihdUrl = configAbility?.getStringConfig("feature_aihd_url", "") ?: ""
            bizHostnameMapList["biz_aihd"] = aihdUrl
            val sceneConfig = SceneConfig()
            sceneConfig.setScene(AIHD_SCENE)
            sceneConfig.setNegotiationAlgorithm(NegotiationAlgorithmEnum.EC)
            sceneConfig.setEncryptAlgorithm(EncryptAlgorithmEnum.AES_GCM_NOPADDING_256)
            // This scene keeps its negotiated key for reuse, including long-term reuse, unlike the
            // gcm scene below.
            sceneConfig.setNeedReuse(true)
            sceneConfig.setNeedLongTermReuse(true)
            sceneConfig.setExpireTime(EXPIRE_TIME)
            sceneConfigList.add(sceneConfig)
        }

        // A missing security URL or host name gives an empty string instead of dropping the entry,
        // so the video-clip key is always in the map.
        val videoClipHost = ApiDmManager.getAppDM().securityUrl?.videoEditorHostName ?: ""
        bizHostnameMapList[VIDEO_CLIP_SCENE] = videoClipHost
        val sceneConfig = SceneConfig()
        sceneConfig.setScene(GCM_SCENE)
        sceneConfig.setNegotiationAlgorithm(NegotiationAlgorithmEnum.RSA)
        sceneConfig.setEncryptAlgorithm(EncryptAlgorithmEnum.AES_GCM_NOPADDING_256)
        sceneConfig.setNeedReuse(false)
        sceneConfig.setNeedLongTermReuse(false)
        sceneConfig.setExpireTime(EXPIRE_TIME)
        sceneConfigList.add(sceneConfig)

        if (initialized) {
            GLog.e(TAG, 3) {
                "crypto is already initialized!!"
            }
        }
        // The SDK is initialized before the GUID is read.
        StdIDSDK.init(context)
        val guid = StdIDSDK.getStdIds(context, StdIDInfo.Type_GUID).GUID
        val cryptoInitParameters: CryptoInitParameters = CryptoInitParameters.Builder(context)
            .setDeviceId(guid)
            .setBizHostnameMap(bizHostnameMapList)
            .setSceneConfigList(sceneConfigList)
            .build()
        // The method returns without waiting for this, so callers cannot assume the crypto layer
        // is ready when it returns.
        AppScope.launch(Dispatchers.IO) {
            CryptoInitCoroutine(cryptoInitParameters)
        }
        initialized = true
        GLog.d(TAG, 3) {
            "[initJmgCrypto] end"
        }
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        configAbility = abilityBus.requireAbility(IConfigAbility::class.java)
    }

    companion object {

        private const val TAG = "CryptoAbilityImpl"

        private const val GCM_SCENE = "gcm"

        private const val AIHD_SCENE = "aihd_scene"

        private const val VIDEO_CLIP_SCENE = "video-clip"

        /**
         * Evaluates to 86400 and is used as the expire time for both scenes.
         */
        private const val EXPIRE_TIME = 1L * 24 * 60 * 60
    }

    /**
     * The ability is its own domain instance, and close releases nothing.
     */
    override val domainInstance: AutoCloseable = this

    override fun close() { }
}
