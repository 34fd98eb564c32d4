/*
 * Tracks whether automatic sensitive-region detection for the mosaic editor can run, and publishes
 * each state change as a SensitiveDetection value to one optional listener. init() reads feature
 * flags and the executor's support code to pick the first state. The state then either starts the
 * executor, waits on an AI unit model download, or rewrites the download config and checks again.
 * When the executor finishes initializing, the loaded bitmap's size is used to turn raw polygons
 * into normalized regions. After release() no further state is stored, and any Sensitive value
 * that arrives late is released at once.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.detection

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPlugin
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadListener
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.mosaic.AutoMosaicConfigHelper
import com.oplus.gallery.photoeditor.editingvvm.component.mosaic.AutoMosaicSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.RegionData
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus.SensitiveDetection
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser.InitResult
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs coroutines in the coroutine context of the scope it is given, so work started by
 * writeConfigAndNotify follows that scope's lifetime.
 */
internal class MosaicSensitiveDetector(internal val context: Context,
    private val coroutineScope: CoroutineScope,
    private val contentLoader: ContentLoader,
    private val notificationPublisher: NotificationPublisher) : CoroutineScope
{

    fun interface OnSensitiveDetectionListener {
        fun onChanged(value: SensitiveDetection)
    }

    fun interface ContentLoader {
        fun load(callback: (Bitmap) -> Unit)
    }

    fun interface NotificationPublisher {
        fun publish(action: NotificationAction)
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    // The setter sends the current state to the new listener before storing it, so a late
    // subscriber still sees the state that was already reached.
    var onSensitiveDetectionListener: OnSensitiveDetectionListener? = null
        set(value) {
            value?.onChanged(sensitiveDetection)
            field = value
        }

    internal val executor: ISensitiveMosaicExecutor = SensitiveMosaicExecutor()

    private val released = AtomicBoolean()

    // Starts as UnsupportedDevice and changes only through updateSensitiveDetection, which drops
    // repeated values.
    var sensitiveDetection: SensitiveDetection = SensitiveDetection.NotSupport.UnsupportedDevice
        private set

    val privacyParserSkillVersion: Int
        get() = executor.privacyParserSkillVersion

    fun init() {
        startDetection(initWhenNotSupport = true)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun startDetection(initWhenNotSupport: Boolean) {
        if (isReleased()) {
            GLog.w(TAG, 3) { "[init] released, can't init" }
            return
        }
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_protection_assistant", false)) {
            updateSensitiveDetection(SensitiveDetection.NotSupport.UnsupportedDevice)
            return
        }
        // Every branch except 102 with auto mosaic off clears next, so those outcomes never
        // trigger the config retry.
        var next = initWhenNotSupport
        // support codes reported by the executor: 100 supported, 101 unsupported, 102 depends on the model config
        val detection = when (executor.getSupport(context)) {
            100 -> {
                next = false
                SensitiveDetection.Detecting
            }
            101 -> {
                next = false
                SensitiveDetection.NotSupport.UnsupportedDevice
            }
            102 -> {
                if (!ConfigAbilityWrapper.getBoolean("is_support_auto_mosaic", true)) {
                    if (next) {
                        SensitiveDetection.NotSupport.UnsupportedDevice
                    } else {
                        SensitiveDetection.NotSupport.DetectorError
                    }
                } else {
                    next = false
                    if (ConfigAbilityWrapper.getBoolean("is_need_download_auto_mosaic_model", false)) {
                        SensitiveDetection.NeedDownload
                    } else {
                        SensitiveDetection.Detecting
                    }
                }
            }
            else -> {
                next = false
                SensitiveDetection.NotSupport.UnsupportedDevice
            }
        }
        updateSensitiveDetection(detection)
        // This checks the stored state rather than the local value, because
        // updateSensitiveDetection does not store anything once the detector is released.
        if (sensitiveDetection.isDetecting) {
            executor.initAsync(context, ::onSensitiveDetectorInitialized)
        } else if (sensitiveDetection.needDownload) {
            registerDownloadListener()
        } else if (next) {
            GLog.d(TAG, 3) { "[init] initWhenConfigUpdated" }
            writeConfigAndNotify {
                startDetection(initWhenNotSupport = false)
            }
        }
    }

    // The init result is only logged. Parsing goes ahead whatever it is, once the content loader
    // delivers a bitmap whose dimensions set the normalization size.
    private fun onSensitiveDetectorInitialized(result: InitResult?) {
        GLog.d(TAG, 3) { "[onSensitiveDetectorInitialized] result=$result" }
        contentLoader.load { bitmap ->
            parseSensitiveRegions(Size(bitmap.width, bitmap.height))
        }
    }

    internal fun parseSensitiveRegions(size: Size) {
        // A null region list is treated as empty, so the state still becomes Sensitive, with no
        // regions.
        executor.parseSensitiveRegion { regions, _ ->
            updateSensitiveDetection(SensitiveDetection.Sensitive(default = collectRegions(size, regions.orEmpty())))
        }
    }

    fun isReleased(): Boolean = released.get()

    fun release() {
        // compareAndSet lets only the first caller go on, so resources are released once even if
        // release is called more than once or from several threads.
        if (!released.compareAndSet(false, true)) {
            return
        }
        GLog.d(TAG, 3) { "[release]" }

        (sensitiveDetection as? SensitiveDetection.Sensitive)?.release()
        executor.release()

        GLog.d(TAG, 3) { "[release] unregisterDetectionPlugin" }

        (context.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)?.use {
            it.unregisterListener(sceneName())
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun registerDownloadListener() {
        if (isReleased()) {
            return
        }
        GLog.d(TAG, 3) { "[registerDetectionPluginDownloadListener]" }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)?.use {
            it.unregisterListener(sceneName())
            it.registerListener(context = context, detectId = sceneName(), listener = AnimationState())
        }
    }

    fun download() {
        if (!sensitiveDetection.needDownload) {
            GLog.d(TAG, 3) { "[download] not NeedDownload status, sensitiveDetection=$sensitiveDetection" }
            return
        }
        // The listener is registered before the support check starts, so progress and result
        // callbacks from a download that starts during the check are received.
        registerDownloadListener()
        AutoMosaicSupportCheckStrategy().checkSupportability(
            context = context,
            function = { supported ->
                if (supported) {
                    // Supported means detection can now be triggered, so the state becomes
                    // NeedDetect. Otherwise it returns to NeedDownload so the user can try again.
                    updateSensitiveDetection(SensitiveDetection.NeedDetect)
                } else {
                    updateSensitiveDetection(SensitiveDetection.NeedDownload)
                }
            },
            postNotificationAction = notificationPublisher::publish)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun updateSensitiveDetection(value: SensitiveDetection) {
        // After release, a Sensitive value is freed here because no holder will ever receive it.
        if (isReleased()) {
            (value as? SensitiveDetection.Sensitive)?.release()
            return
        }
        if (sensitiveDetection == value) {
            return
        }
        sensitiveDetection = value
        onSensitiveDetectionListener?.onChanged(value)
    }

    fun writeConfigAndNotify(onConfigUpdatedCallback: (() -> Unit)?) {
        // Writes the config on Dispatchers.Default and then calls the callback on that same
        // background thread.
        launch(context = Dispatchers.Default) {
            AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(context)
            onConfigUpdatedCallback?.invoke()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun sceneName(): String = AIUnitPlugin.AUTO_MOSAIC.downloadPlugin.getSceneName() ?: ""

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    inner class AnimationState : AIUnitDownloadListener {
        fun progressFraction(total: Long, downloaded: Long): Float {
            // Guards against a zero or negative total and clamps the result, so total 200 and
            // downloaded 50 give 0.25, while total 0 gives 0.
            return if (total <= 0) 0f else (downloaded.toFloat() / total).coerceIn(0f, 1f)
        }

        override fun onCancel() {
            GLog.d(TAG, 3) { "[onCancel]" }
            updateSensitiveDetection(SensitiveDetection.NeedDownload)
        }

        override fun onFail(err: Int) {
            GLog.d(TAG, 3) { "[onFail] err=$err" }
            updateSensitiveDetection(SensitiveDetection.NeedDownload)
        }

        override fun onInstall() {
            GLog.d(TAG, 3) { "[onInstall]" }
            updateSensitiveDetection(SensitiveDetection.Installing)
        }

        override fun onPrepare(total: Long, downloaded: Long) {
            GLog.d(TAG, 3) { "[onPrepare]" }
            updateSensitiveDetection(SensitiveDetection.Downloading(progressFraction(total, downloaded)))
        }

        override fun onProgress(total: Long, downloaded: Long, speed: Long) {
            updateSensitiveDetection(SensitiveDetection.Downloading(progressFraction(total, downloaded)))
        }

        override fun onStart(total: Long, downloaded: Long) {
            GLog.d(TAG, 3) { "[onStart]" }
            updateSensitiveDetection(SensitiveDetection.Downloading(progressFraction(total, downloaded)))
        }

        override fun onSuccess(total: Long, downloaded: Long, isLivePhoto: Boolean) {
            GLog.d(TAG, 3) { "[onSuccess]" }
            // After a successful download the config is rewritten with no follow-up, so detection
            // waits for an external trigger in the NeedDetect state.
            updateSensitiveDetection(SensitiveDetection.NeedDetect)
            writeConfigAndNotify(null)
        }
    }

    // Divides each polygon's pixel coordinates by the image size, so the results are fractions of
    // the image.
    fun collectRegions(imageSize: Size, regions: List<SensitiveRegion>): Set<RegionData> {
        val width = imageSize.width.toFloat()
        val height = imageSize.height.toFloat()
        val result = mutableSetOf<RegionData>()
        regions.forEach { region ->
            if (region.polygon.size < 8) {
                return@forEach
            }
            val testCoordinates = floatArrayOf(
                (region.polygon[0] / width).toFloat(),
                (region.polygon[1] / height).toFloat(),
                (region.polygon[2] / width).toFloat(),
                (region.polygon[3] / height).toFloat(),
                (region.polygon[4] / width).toFloat(),
                (region.polygon[5] / height).toFloat(),
                (region.polygon[6] / width).toFloat(),
                (region.polygon[7] / height).toFloat())
            val coordinateMinX: Float = minOf(testCoordinates[0], testCoordinates[2], testCoordinates[4], testCoordinates[6])
            val coordinateMaxX: Float = maxOf(testCoordinates[0], testCoordinates[2], testCoordinates[4], testCoordinates[6])
            val coordinateMinY: Float = minOf(testCoordinates[1], testCoordinates[3], testCoordinates[5], testCoordinates[7])
            val coordinateMaxY: Float = maxOf(testCoordinates[1], testCoordinates[3], testCoordinates[5], testCoordinates[7])
            // Drops only regions whose bounding box lies fully outside the unit square. For
            // example, on a 1000 by 500 image, x values from 1200 to 1500 give minX 1.2, so that
            // region is skipped. Regions that only partly overlap are kept, and their coordinates
            // are not clamped.
            if (
                coordinateMinX > 1 ||
                coordinateMinY > 1 ||
                coordinateMaxX < 0 ||
                coordinateMaxY < 0
            ) {
                return@forEach
            }
            // Keeps the four normalized corners in their original order, together with the image
            // size used to normalize them.
            result.add(RegionData(imageSize, testCoordinates))
        }
        return result
    }
    companion object {
        private const val TAG = "MosaicSensitiveDetector"
    }
}
