/*
 * Tracker is a process-wide hub whose mutable fields are shared by every call. configBase wires
 * the app's activity lifecycle callback, the constants supplier, the network check and the output
 * adapter. configCustom applies the on/off switches and the mask factory, then releases the init
 * latch. send drops tracks while the condition flag is false. Otherwise it queues a lambda on
 * trackQueue that either removes a disabled track from trackStore or packs it.
 */
package com.oplus.gallery.foundation.tracing

import android.app.Application
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.tracing.track.StatisticTrack
import com.oplus.gallery.foundation.tracing.track.Track
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.factory.AllMaskFactory
import com.oplus.gallery.standard_lib.app.TrackScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch

object Tracker {
    private const val TAG = "Tracker"

    @JvmField
    val trackStore = TrackStore()
    /**
     * Default supplier returns a new empty map until configBase replaces it with
     * config.constantsFunc.
     */
    internal var constantsFunc: () -> Map<String, String> = { ConcurrentHashMap() }
    internal var trackQueue: TrackQueue = TrackQueue()
    private var lifecycleCallback: TrackLifecycleCallback? = null
    private var disabledTrackTypes: Set<String> = setOf()
    private var enableSingleTrack: Boolean = true
    private var enableStatisticTrack: Boolean = true
    var netCheckFunc: (() -> Boolean)? = null
    /**
     * The latch has a count of one, so the first configCustom call releases it and later countDown
     * calls leave it at zero.
     */
    private val initLatch = CountDownLatch(1)
    /**
     * Volatile so that a value set through updateTrackerConditionValidState is seen by send on
     * other threads.
     */
    @Volatile
    private var trackerConditionValid = true

    init {
        // Blocks a TrackScope worker on the latch until configCustom has run, logging before and
        // after the wait; if the wait throws, the error is logged and the wait ends.
        TrackScope.launch {
            GLog.d(TAG, "Tracker: is waiting ")
            try {
                initLatch.await()
            } catch (t: Throwable) {
                GLog.e(TAG, "Tracker init: ", t)
            }
            GLog.d(TAG, "Tracker: waiting end")
        }
    }

    fun configBase(app: Application, config: TrackConfig) {
        // Unregistering any earlier callback first means that calling configBase again leaves only
        // one callback registered with the app.
        lifecycleCallback?.apply {
            app.unregisterActivityLifecycleCallbacks(this)
        }
        lifecycleCallback = TrackLifecycleCallback(config.classTypeMap).apply {
            app.registerActivityLifecycleCallbacks(this)
        }
        constantsFunc = config.constantsFunc
        netCheckFunc = config.netCheckFunc
        trackQueue.trackAdapter = config.trackAdapter
    }

    fun configCustom(bean: TrackConfigBean) {
        enableSingleTrack = bean.enableSingleTrack
        enableStatisticTrack = bean.enableStatisticTrack
        // A null set becomes empty, so no type counts as disabled.
        disabledTrackTypes = bean.disableTrackTypes ?: setOf()
        trackQueue.maskFactory = AllMaskFactory(bean.maskConfig)
        try {
            initLatch.countDown()
            GLog.d(TAG, "config: end")
        } catch (t: Throwable) {
            GLog.e(TAG, "config: ", t)
        }
    }

    internal fun send(track: Track) {
        // While the flag is false, tracks are dropped here without touching trackQueue or
        // trackStore.
        if (!trackerConditionValid) return
        trackQueue.send {
            when {
                // All three conditions must hold: the switch is off, the track is a SingleTrack,
                // and its type is listed. For example, with enableSingleTrack false and disabled
                // types {"a"}, a SingleTrack of type "b" is still packed.
                !enableSingleTrack && track is SingleTrack && disabledTrackTypes.contains(track.type) -> {
                    // 埋点开关拦截
                    trackStore.removeTrack(SingleTrack::class, track.trackId)
                    null
                }

                !enableStatisticTrack && track is StatisticTrack && disabledTrackTypes.contains(track.type) -> {
                    // 埋点开关拦截
                    synchronized(track.trackIdSet) {
                        track.trackIdSet.forEach {
                            trackStore.removeTrack(SingleTrack::class, it)
                        }
                    }
                    // The child ids are removed first, then the statistic track itself; returning
                    // null gives the queue no packed entry.
                    trackStore.removeTrack(StatisticTrack::class, track.trackId)
                    null
                }

                else -> {
                    // 打包埋点条目
                    track.pack()
                }
            }
        }
    }

    fun updateTrackerConditionValidState(valid: Boolean) {
        this.trackerConditionValid = valid
    }
}
