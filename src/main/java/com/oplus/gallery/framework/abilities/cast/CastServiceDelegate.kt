/*
 * Picks which ICastService implementation to use from a config flag and forwards each interface
 * call to it unchanged. The flag is the boolean config feature_is_support_cast_adaption. True
 * selects CastServiceOs13, which is given the config ability. False, null or a thrown exception
 * selects CastServiceOs12. The constructor is private, so instances come only from create, and the
 * chosen service stays fixed for the delegate's lifetime.
 */
package com.oplus.gallery.framework.abilities.cast

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

@VisibleForTesting(VisibleForTesting.PRIVATE)
class CastServiceDelegate private constructor(val delegate: ICastService) : ICastService {
    companion object {
        @VisibleForTesting(VisibleForTesting.PRIVATE)
        fun create(configAbility: IConfigSetterAbility): CastServiceDelegate {
            return CastServiceDelegate(getCastServiceInstance(configAbility))
        }

        @VisibleForTesting(VisibleForTesting.PRIVATE)
        fun getCastServiceInstance(configAbility: IConfigSetterAbility): ICastService =
            if (isSupportAdaption(configAbility)) {
                CastServiceOs13(configAbility)
            } else {
                CastServiceOs12()
            }

        @VisibleForTesting(VisibleForTesting.PRIVATE)
        fun isSupportAdaption(configAbility: IConfigSetterAbility): Boolean {
            // runCatching logs any exception from the config lookup and turns it into false. A
            // config failure therefore falls back to the Os12 service instead of failing creation.
            return runCatching {
                // A null config value, as when the flag is absent, also counts as unsupported.
                configAbility.getBooleanConfig("feature_is_support_cast_adaption") ?: false
            }.onFailure {
                GLog.e("CastServiceDelegate", "isSupportAdaption err=", it)
            }.getOrDefault(false)
        }
    }

    /**
     * This override and the ones below only pass calls through. The delegate adds no state, checks
     * or threading of its own, so the results and the handling of null callbacks are whatever the
     * chosen service does.
     */
    override fun addCastRemoteControllerListener(listener: ICastRemoteControllerListener) =
        delegate.addCastRemoteControllerListener(listener)

    override fun addCastStateListener(listener: ICastStateListener) =
        delegate.addCastStateListener(listener)

    override fun changeToMirrorIfNecessary() = delegate.changeToMirrorIfNecessary()

    override fun autoCast() = delegate.autoCast()

    override fun connectCastChannel(function: ((Boolean) -> Unit)?) =
        delegate.connectCastChannel(function)

    /**
     * Closing the delegate closes the underlying service.
     */
    override fun close() = delegate.close()

    override fun getFeature(featureName: String): Boolean = delegate.getFeature(featureName)

    override fun getSupportCast(): Boolean = delegate.getSupportCast()

    override fun isCasting(): Boolean = delegate.isCasting()

    override fun isDeviceCasting(castDevice: ICastDevice): Boolean =
        delegate.isDeviceCasting(castDevice)

    override fun isResCouldBeCast(mediaResType: Int): Boolean =
        delegate.isResCouldBeCast(mediaResType)

    override fun removeCastRemoteControllerListener(listener: ICastRemoteControllerListener) =
        delegate.removeCastRemoteControllerListener(listener)

    override fun removeCastStateListener(listener: ICastStateListener) =
        delegate.removeCastStateListener(listener)

    override fun sendAction(castAction: ICastAction, function: ((Int, ICastAction, String?) -> Unit)?) =
        delegate.sendAction(castAction, function)

    override fun setCastSourceAdapter(castSourceAdapter: ICastSourceAdapter?) =
        delegate.setCastSourceAdapter(castSourceAdapter)

    override fun setSupportCast(isSupport: Boolean) = delegate.setSupportCast(isSupport)

    override fun startCast(castDevice: ICastDevice) = delegate.startCast(castDevice)

    override fun startCastDevicePage(activityContext: Context) =
        delegate.startCastDevicePage(activityContext)

    override fun startSearch(searchListener: ICastDeviceSearchListener, changeState: Boolean) =
        delegate.startSearch(searchListener, changeState)

    /**
     * Forwards all three arguments exactly as given, like the expression-bodied overrides.
     */
    override fun stopCast(
        stopServiceIfNeed: Boolean,
        stopCastToServiceNowIfNeed: Boolean,
        function: (() -> Unit)?
    ) {
        delegate.stopCast(stopServiceIfNeed, stopCastToServiceNowIfNeed, function)
    }

    override fun stopSearch() = delegate.stopSearch()
}
