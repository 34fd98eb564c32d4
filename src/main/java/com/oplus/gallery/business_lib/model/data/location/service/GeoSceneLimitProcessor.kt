package com.oplus.gallery.business_lib.model.data.location.service

import com.oplus.aiunit.vision.GeoServiceCheckJob
import com.oplus.aiunit.vision.RestoreGeoServiceCoroutine
import com.oplus.aiunit.vision.SceneDispatchLogger
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.scene.limit.ISceneReceiver
import com.oplus.gallery.standard_lib.scene.limit.ISceneRegistrar
import com.oplus.gallery.standard_lib.scene.limit.SceneDispatcher
import com.oplus.gallery.standard_lib.scene.limit.SceneLimitUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Decides whether the geo service may run, based on the scenes received from [SceneDispatcher],
 * and forwards those scenes to its own registered receivers.
 */
class GeoSceneLimitProcessor : ISceneRegistrar, ISceneReceiver {

    /**
     * Receivers are kept in a set, so adding the same receiver twice registers it once.
     */
    private val receiverSet: HashSet<ISceneReceiver> by lazy { HashSet() }

    /**
     * Sticky: set under high load in checkGeoServiceDisabledBeforeRunJob and cleared only by
     * checkGeoServiceDisabledBeforeSchedule while the app runs in the foreground.
     */
    internal var geoServiceDisabled = false
    internal var canUseGeoService: Boolean = true
    private var isAppForeground = true

    init {
        GLog.d(TAG) { "init: isAppForeground=$isAppForeground" }
        SceneDispatcher.addSceneReceiver(this)
    }

    override fun addSceneReceiver(receiver: ISceneReceiver) {
        receiverSet.add(receiver)
    }

    override fun removeSceneReceiver(receiver: ISceneReceiver) {
        receiverSet.remove(receiver)
    }

    /**
     * Bit mask 1|2|4|8|16|32, covering every scene handled in receiveScene.
     */
    override fun supportScene(): Int = 63

    override fun receiveScene(scene: Int) {
        when (scene) {
            1 -> {
                isAppForeground = true
                // Check the Geo state on the CPU dispatcher.
                AppScope.launch(Dispatchers.CPU, block = RestoreGeoServiceCoroutine(this, null))
            }

            16 -> isAppForeground = true
            32 -> isAppForeground = false
            4 -> canUseGeoService = true
            2 -> canUseGeoService = false
            8 -> {
                // Check the Geo state on the single un-busy dispatcher.
                AppScope.launch(Dispatchers.SINGLE_UN_BUSY, block = GeoServiceCheckJob(this))
            }
        }
        // Iterate over a copy so a receiver may add or remove receivers during dispatch without a
        // ConcurrentModificationException.
        val scenes = ArrayList(receiverSet)
        GLog.d(TAG) { SceneDispatchLogger(scene, scenes).invoke() }
        for (s in scenes) {
            val scs = s.supportScene()
            // All bits of the scene must be in the receiver's mask; a mask of 0 receives every
            // scene. A mask of 6 gets scenes 2, 4 and 6 but not 8.
            if ((scs and scene) == scene || scs == 0) {
                s.receiveScene(scene)
            }
        }
    }

    // Condition for checking whether to stop the GeoService before running job.
    fun checkGeoServiceDisabledBeforeRunJob(): Boolean {
        // Already stopped before, do not twice.
        return isGeoServiceDisabled() || when {
            // Check whether to stop and also set the flag [GeoSceneLimitProcessor.geoServiceDisabled].
            SceneLimitUtil.isHighLoadScene(isAppForeground) -> {
                GLog.d(TAG) { "checkGeoServiceDisabledBeforeRunJob = true" }
                // Once set, later calls return true from isGeoServiceDisabled without rechecking
                // the load.
                geoServiceDisabled = true
                true
            }
            // Do not stop the GeoService
            else -> false
        }
    }

    // Condition for checking whether to stop the GeoService before schedule job.
    fun checkGeoServiceDisabledBeforeSchedule(): Boolean = when {
        // Have no network use permission from user.
        !BusinessLibHelper.isUseOpenNetwork() -> {
            GLog.d(TAG) { "[checkGeoServiceDisabled] Have no network use permission from user, cancel Geo updating" }
            true
        }
        // Have no privacy aggreement permission.
        !BusinessLibHelper.isPrivacyLocationAuthorized() -> {
            GLog.d(TAG) { "[checkGeoServiceDisabled] privacy aggreement button is not permitted! cancel Geo updating" }
            true
        }
        // Not agreed to use geo scheduler.
        !canUseGeoService -> {
            GLog.d(TAG) { "[checkGeoServiceDisabled] no agree to use geo scheduler" }
            true
        }
        else -> {
            // The flag is only cleared after the permission and canUseGeoService checks pass, so a
            // denied check leaves it unchanged.
            when {
                // Set the flag [GeoSceneLimitProcessor.geoServiceDisabled] to false when running in foreground.
                ActivityLifecycle.isRunningForeground() -> {
                    geoServiceDisabled = false
                }
            }

            if (isGeoServiceDisabled()) {
                GLog.d(TAG) { "[checkGeoServiceDisabled] skip scheduleJob when background" }
                true
            } else {
                false
            }
        }
    }

    // GeoService is disabled when it may not be used or was stopped under high load.
    fun isGeoServiceDisabled(): Boolean = !canUseGeoService || geoServiceDisabled

    companion object {
        private const val TAG = "GeoSceneLimitProcessor"
    }
}
