// Stand-in for the tracking SDK's remote configuration: per app (IRemoteConfig, made by TrackApi)
// and global (RemoteGlobalConfigManager). Values come from the first commit's GlobalCloudConfig
// (its defaults until configs are pushed); the upload hosts are a setting, the system property
// "debug.track.host", by default this machine. notifyUpdate records the config versions the server
// announced; no config server is asked.
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.common.util.SystemProperty
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.GlobalCloudConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

private const val HOST_PROPERTY = "debug.track.host"
private const val DEFAULT_HOST = "http://127.0.0.1:8080"

internal fun trackHost(): String = SystemProperty.get(HOST_PROPERTY, DEFAULT_HOST).trimEnd('/')

interface IRemoteConfig {
    val bziUploadHost: String
    val techUploadHost: String
    val uploadIntervalCount: Int
    val uploadIntervalTime: Long
    val hashUploadIntervalCount: Int
    val hashUploadIntervalTime: Long
    val productVersion: List<Pair<String, Int>>
    fun getEventRuleConfig(): Map<String, EventRuleEntity>
    fun getBlackEventRuleConfig(): Map<String, EventBlackEntity>
    fun notifyUpdate(configId: String, version: Int)
    fun init(isTestDevice: Boolean)
    fun release()
}

class RemoteConfigManager(val appId: Long) : IRemoteConfig {
    private val config = GlobalCloudConfig()
    private val versions = ConcurrentHashMap<String, Int>()

    @Volatile
    private var testDevice = false

    override val bziUploadHost: String get() = config.bizGlobalDomain.ifEmpty { trackHost() }
    override val techUploadHost: String get() = config.techGlobalDomain.ifEmpty { trackHost() }
    override val uploadIntervalCount: Int get() = config.appConfig.uploadIntervalCount
    override val uploadIntervalTime: Long get() = config.appConfig.uploadIntervalTime
    override val hashUploadIntervalCount: Int get() = config.appConfig.hashUploadIntervalCount

    /** A random delay between the hash window's bounds, so hashed uploads spread out. */
    override val hashUploadIntervalTime: Long
        get() {
            val from = config.appConfig.hashTimeFrom
            val until = config.appConfig.hashTimeUntil
            return if (until > from) Random.nextLong(from, until + 1) else from
        }

    override val productVersion: List<Pair<String, Int>> get() = versions.map { Pair(it.key, it.value) }

    override fun getEventRuleConfig(): Map<String, EventRuleEntity> = config.getEventRuleMap()

    override fun getBlackEventRuleConfig(): Map<String, EventBlackEntity> = config.getBlackEventRuleMap()

    override fun notifyUpdate(configId: String, version: Int) {
        versions[configId] = version
    }

    override fun init(isTestDevice: Boolean) {
        testDevice = isTestDevice
    }

    override fun release() {
        versions.clear()
    }
}

object RemoteGlobalConfigManager {
    @Volatile
    private var testDevice = false

    @JvmStatic
    val bizBackupDomain: String get() = trackHost()

    @JvmStatic
    val techBackUpDomain: String get() = trackHost()

    @JvmStatic
    fun init(isTestDevice: Boolean) {
        testDevice = isTestDevice
    }
}
