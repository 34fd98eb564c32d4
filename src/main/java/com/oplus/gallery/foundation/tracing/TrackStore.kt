/*
 * Keeps tracks in per-class buckets keyed by trackId, so one id can exist under different track
 * classes. The create methods build a track, register it through addTrack and optionally launch a
 * block on it in TrackScope. Reads and writes of the map go through methods sharing one
 * @Synchronized monitor.
 */
package com.oplus.gallery.foundation.tracing

import androidx.annotation.WorkerThread
import androidx.collection.ArrayMap
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import com.oplus.gallery.foundation.tracing.template.StatisticTrackTemplate
import com.oplus.gallery.foundation.tracing.track.LinkTrack
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.tracing.track.StatisticTrack
import com.oplus.gallery.foundation.tracing.track.Track
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * 跟踪存储器
 */
class TrackStore {
    /**
     * Maps each track class to its bucket of tracks by trackId; a later track with the same class
     * and id replaces the earlier one.
     */
    private val tracksByKClass = ArrayMap<KClass<*>, MutableMap<String, Track>>()

    @Synchronized
    fun <T : Track> addTrack(clazz: KClass<T>, track: T): Unit =
        tracksByKClass.computeIfAbsent(clazz, TrackBucketFactory).let {
            it[track.trackId] = track
        }

    fun createLinkTrack(
        event: String,
        type: String,
        template: SingleTrackTemplate = SingleTrackTemplate.INSTANCE,
        withBasic: Boolean = false,
        @WorkerThread block: ((LinkTrack) -> Unit)? = null,
    ): LinkTrack {
        val linkTrack = LinkTrack(event, type, template, withBasic)
        addTrack(LinkTrack::class, linkTrack)
        // The block runs in TrackScope after registration, so it may still be running after the
        // track is returned.
        block?.let {
            TrackScope.launch {
                it.invoke(linkTrack)
            }
        }
        return linkTrack
    }

    fun createSingleTrack(
        event: String,
        type: String,
        template: SingleTrackTemplate = DcsSingleTrackTemplate(),
        withBasic: Boolean = false,
        @WorkerThread block: ((SingleTrack) -> Unit)? = null,
    ): SingleTrack {
        val singleTrack = SingleTrack(event, type, template, withBasic)
        addTrack(SingleTrack::class, singleTrack)
        block?.let {
            TrackScope.launch {
                it.invoke(singleTrack)
            }
        }
        return singleTrack
    }

    fun createStatisticTrack(
        event: String,
        type: String,
        template: StatisticTrackTemplate = StatisticTrackTemplate.INSTANCE,
        withBasic: Boolean = true,
        @WorkerThread block: ((StatisticTrack) -> Unit)? = null,
    ): StatisticTrack {
        val statisticTrack = StatisticTrack(event, type, template, withBasic)
        addTrack(StatisticTrack::class, statisticTrack)
        block?.let {
            TrackScope.launch {
                it.invoke(statisticTrack)
            }
        }
        return statisticTrack
    }

    @Synchronized
    fun getAllTracks(): Map<KClass<*>, Map<String, Track>> = HashMap<KClass<*>, Map<String, Track>>().apply {
        tracksByKClass.forEach { (key, value) ->
            this[key] = HashMap(value)
        }
    }

    /** [getTrack] for the track class given as type argument (SingleTrack and StatisticTrack call it so). */
    inline fun <reified T : Track> getTrack(id: String): T? = getTrack(T::class, id)

    @Synchronized
    fun <T : Track> getTrack(clazz: KClass<out T>, id: String): T? {
        // Looking up a class with no bucket inserts an empty one through
        // TrackBucketDefaultFactory; an entry of another type gives null through the safe cast.
        return tracksByKClass.computeIfAbsent(clazz, TrackBucketDefaultFactory)[id] as? T
    }

    /**
     * callback runs only when a track is found; a missing id calls nothing.
     */
    fun <T : Track> getTrackAsync(clazz: KClass<out T>, id: String, @WorkerThread callback: (T) -> Unit) {
        TrackScope.launch {
            getTrack(clazz, id)?.let {
                callback(it)
            }
        }
    }

    @Synchronized
    fun <T : Track> getTracks(clazz: KClass<out T>): Collection<T> {
        // Hands out the bucket's values collection without copying it, unlike getAllTracks, or an
        // empty list when the class has no bucket.
        return (tracksByKClass[clazz]?.values ?: emptyList()) as Collection<T>
    }

    @Synchronized
    fun <T : Track> removeTrack(clazz: KClass<T>, id: String): Track? {
        // Returns the removed track, or null when the class or id is absent; an emptied bucket
        // stays in the map.
        return tracksByKClass[clazz]?.remove(id)
    }
}
