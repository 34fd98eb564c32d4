/*
 * Watches activity lifecycle events to tell when the app comes to the foreground or goes to the
 * background, and uses those moments to persist and reload tracking state. On the first return to
 * the foreground it tells the track adapter to resume and, once per instance, restores saved
 * tracks from a private file. When the last resumed activity stops, or the last activity is
 * destroyed, it pauses the adapter and writes the current tracks back. The file holds Gson JSON,
 * Base64-encoded, using adapters for Track and TrackTemplate built from the given type map. Each
 * FragmentActivity also gets a fragment lifecycle callback, which is removed on destroy.
 */
package com.oplus.gallery.foundation.tracing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Base64

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.EmptyFragmentLifecycleCallbacks
import com.oplus.gallery.foundation.tracing.serialization.JsonTrackAdapter
import com.oplus.gallery.foundation.tracing.serialization.JsonTrackTemplateAdapter
import com.oplus.gallery.foundation.tracing.template.TrackTemplate
import com.oplus.gallery.foundation.tracing.track.LinkTrack
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.tracing.track.StatisticTrack
import com.oplus.gallery.foundation.tracing.track.Track
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.util.WeakHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class TrackLifecycleCallback(classTypeMap: Map<String, TypeToken<out TrackTemplate<*>>>) : Application.ActivityLifecycleCallbacks {
    /**
     * Created minus destroyed activities; reaching zero on destroy triggers a store.
     */
    private var activityCount: Int = 0
    /**
     * Held weakly so a finished activity is not retained; a null referent means no activity counts
     * as foreground.
     */
    private var resumedActivity: WeakReference<Activity> = WeakReference(null)
    /**
     * The activity keys are weak, so entries vanish with collected activities; the callback is
     * kept only so it can be unregistered on destroy.
     */
    private val fragmentCallbacks: WeakHashMap<Activity, WeakReference<FragmentManager.FragmentLifecycleCallbacks>> =
        WeakHashMap()
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Track::class.java, JsonTrackAdapter())
        .registerTypeAdapter(TrackTemplate::class.java, JsonTrackTemplateAdapter(classTypeMap))
        .create()
    /**
     * Restore runs only on the first foreground entry of this instance.
     */
    private var pendingRestore = true

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
        if (activity is FragmentActivity) {
            EmptyFragmentLifecycleCallbacks().also { emptyFragmentLifecycleCallbacks ->
                fragmentCallbacks[activity] = WeakReference(emptyFragmentLifecycleCallbacks)
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(emptyFragmentLifecycleCallbacks, true)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Passes on first launch, after the last resumed activity was destroyed, or when the same
        // activity resumes after a stop. Moving from one live activity to another fails it, so
        // in-app navigation is not treated as a return to the foreground.
        if (resumedActivity.get() == null || resumedActivity.get() == activity) {
            // 应用从退到后台(或第一次启动)切换到前台，走到这里
            TrackScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                Tracker.trackQueue.trackAdapter.onResume()
            }
            if (pendingRestore) {
                pendingRestore = false
                restoreTracks()
            }
        }
        resumedActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // A stop only counts as going to the background when it comes from the activity resumed
        // last. If another activity has resumed since, the reference already points to that one.
        if (resumedActivity.get() == activity) {
            // 应用从前台切换到后台，走到这里
            TrackScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                Tracker.trackQueue.trackAdapter.onPause()
            }
            storeTracks()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityCount--
        if (activityCount == 0) {
            storeTracks()
        }
        val reference = fragmentCallbacks.remove(activity)
        if (reference != null) {
            val fragmentLifecycleCallbacks = reference.get()
            if (fragmentLifecycleCallbacks != null) {
                (activity as FragmentActivity).supportFragmentManager
                    .unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
            }
        }
        if (resumedActivity.get() == activity) {
            // Clearing it makes the next resume of any activity count as a return to the
            // foreground.
            resumedActivity = WeakReference(null)
        }
    }

    private fun restoreTracks() {
        GLog.d(LOG_TAG, "restoreTracks: is called")
        TrackScope.launch {
            val list: ArrayList<Track>? = try {
                ContextGetter.context.openFileInput(trackName)
                    .buffered()
                    .use { inputStream ->
                        val string = Base64.decode(inputStream.readBytes(), Base64.NO_WRAP).decodeToString()
                        // If the parsed value is not an ArrayList, the safe cast gives null, so
                        // nothing is restored and the file is kept.
                        gson.fromJson<Any>(string, object : TypeToken<ArrayList<Track>>() {}.type) as? ArrayList<Track>
                    }
            } catch (e: FileNotFoundException) {
                // A missing file means nothing was stored, so restore does nothing. Other
                // exceptions are not caught here.
                null
            }
            if (list != null) {
                // The file is deleted only after a successful parse, so the same tracks are not
                // merged again on a later restore.
                ContextGetter.context.deleteFile(trackName)
            }
            (list ?: emptyList<Track>()).forEach { track ->
                val trackStore = Tracker.trackStore
                val existTrack = when (track) {
                    is StatisticTrack -> trackStore.getTrack(StatisticTrack::class, track.trackId)
                    is LinkTrack -> trackStore.getTrack(LinkTrack::class, track.trackId)
                    is SingleTrack -> trackStore.getTrack(SingleTrack::class, track.trackId)
                    else -> null
                }
                // A statistic track with an id already in the store adds its id set to the
                // existing track and saves it. Link and single tracks are added only when no track
                // with that id exists, so in-memory tracks take precedence.
                if (track is StatisticTrack) {
                    if (existTrack != null) {
                        (existTrack as StatisticTrack).trackIdSet.addAll(track.trackIdSet)
                        existTrack.save()
                    } else {
                        trackStore.addTrack(StatisticTrack::class, track)
                    }
                    // Yields between statistic tracks so other coroutines in the scope can run
                    // during a long restore.
                    yield()
                } else if (track is LinkTrack && existTrack == null) {
                    Tracker.trackStore.addTrack(LinkTrack::class, track)
                } else if (track is SingleTrack && existTrack == null) {
                    Tracker.trackStore.addTrack(SingleTrack::class, track)
                }
            }
        }
    }

    private fun storeTracks() {
        GLog.d(LOG_TAG, "storeTracks: is called")
        TrackScope.launch {
            val tracks: ArrayList<Track> = ArrayList()
            Tracker.trackStore.getAllTracks().values.forEach { linkedEntityTracks ->
                linkedEntityTracks.values.forEach {
                    // Only tracks flagged autoSaveWhenLaunch are written out; all others are lost
                    // across restarts.
                    if (it.autoSaveWhenLaunch) {
                        tracks.add(it)
                    }
                }
                yield()
            }
            ContextGetter.context.run {
                deleteFile(trackName)
                // The whole file is rewritten each time. An empty selection is still written, as
                // the encoded JSON "[]".
                openFileOutput(trackName, Context.MODE_PRIVATE).buffered().use {
                    it.write(
                        Base64.encode(gson.toJson(tracks).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    )
                    it.flush()
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "TrackLifecycleCallback"

        /**
         * The file is named per process, with dots replaced by underscores; for example, process
         * "a.b:c" uses "a_b:c.track".
         */
        private val trackName: String get() = "${Application.getProcessName().replace(".", "_")}.track"
    }
}
