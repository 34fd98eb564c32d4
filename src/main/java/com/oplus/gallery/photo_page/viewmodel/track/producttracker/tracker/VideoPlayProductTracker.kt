/*
 * Measures each video's playback, keyed by its Uri, from player lifecycle events and reports the
 * results through the page view model's tracker. Each event carries an int key. The key is mapped
 * to a Uri at creation, so later events that arrive without a Uri still find their entry. Play and
 * pause accumulate played time, and mute and unmute accumulate unmuted time. Info events build up
 * a detail list that an error event sends and clears. A finish event closes any open segments and
 * reports durations for the current controller. The finished flag allows one report per controller
 * switch.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri

import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

import java.lang.ref.WeakReference

class VideoPlayProductTracker(internal val viewModel: PhotoViewModel) : IVideoPlayProductTracker {
    // Set once the finish event has been reported
    private var finished = false

    /**
     * All times are System.currentTimeMillis values, and 0 means "not set". A non-zero
     * playStartTime or unMutedPlayStartTime marks a segment that is still open, and its length is
     * added to the matching total when it closes.
     */
    internal data class PlayBackTrackInfo(
        val uriKey: Uri,
        val avPlayerRef: WeakReference<AVPlayer>,
        var playerCreateTime: Long = 0L,
        var playerStartRenderTime: Long = 0L,
        var playStartTime: Long = 0L,
        var unMutedPlayStartTime: Long = 0L,
        var unMutedPlayedTime: Long = 0L,
        var playedTime: Long = 0L,
        val playerDetailsInfo: StringBuffer = StringBuffer()
    )

    /**
     * Key of the player whose entry a FINISH event closes; FINISH ignores the avKey and uri it was
     * called with.
     */
    private var currentController: Int? = null

    /**
     * Reads the clock once, so every step inside one handler uses the same timestamp.
     */
    private fun invokeWithCurrentTime(function: (Long) -> Unit) {
        function(System.currentTimeMillis())
    }

    /**
     * Joins the given values with commas and wraps them in braces.
     */
    private fun joinWithBraces(vararg info: String?): StringBuffer {
        // Nulls are written as the text null. For example, ("a", null, "c") gives "{a,null,c}",
        // and no values give "{}".
        val jointBuffer = StringBuffer()
        jointBuffer.append("{")
        for (index in info.indices) {
            jointBuffer.append(
                if (index != (info.size - 1)) {
                    info[index] + ","
                } else {
                    info[index]
                }
            )
        }
        jointBuffer.append("}")
        return jointBuffer
    }

    /**
     * Filled only by ACTION_CREATE; entries are never removed here.
     */
    private val uriByKey = mutableMapOf<Int, Uri>()
    internal val playbackInfos = mutableMapOf<Uri, PlayBackTrackInfo>()

    /**
     * Resetting finished lets the newly selected controller's FINISH be reported once.
     */
    override fun changeCurrentController(key: Int?) {
        currentController = key
        finished = false
    }


    override fun trackPlayBackEvent(
        avKey: Int,
        uri: Uri?,
        action: String,
        actionData: String,
        avPlayerRef: WeakReference<AVPlayer>,
        content: (ExtraMap) -> Unit
    ) {
        // A uri on the event wins over the stored mapping. With neither, the event is dropped, and
        // this also applies to ACTION_FINISH even though that branch looks up its own uri.
        val realUri = uri ?: uriByKey[avKey] ?: return
        when (action) {
            "ACTION_CREATE" -> invokeWithCurrentTime { time ->
                if (playbackInfos[realUri] != null) {
                    // A repeated create for the same Uri keeps the first create time and does not
                    // map the new avKey.
                    return@invokeWithCurrentTime
                }
                uriByKey[avKey] = realUri
                playbackInfos[realUri] = PlayBackTrackInfo(realUri, avPlayerRef, time)
            }
            "ACTION_PLAY" -> invokeWithCurrentTime { time ->
                playbackInfos[realUri]?.let { info ->
                    if (info.playStartTime == 0L) {
                        // A second PLAY while a segment is open does not restart it.
                        info.playStartTime = time
                    }
                }
            }
            "ACTION_PAUSE" -> invokeWithCurrentTime { time ->
                playbackInfos[realUri]?.let { info ->
                    if (info.playStartTime != 0L) {
                        // Example: started at 1000, paused at 4000, so 3000 is added. Resetting to
                        // 0 means a second PAUSE adds nothing.
                        info.playedTime += time - info.playStartTime
                        info.playStartTime = 0L
                    }
                }
            }
            "ACTION_RENDER" -> invokeWithCurrentTime { time ->
                playbackInfos[realUri]?.let { info ->
                    if (info.playerStartRenderTime == 0L) {
                        // Only the first render counts; video_open is measured from it.
                        info.playerStartRenderTime = time
                    }
                }
            }
            "ACTION_UNMUTE" -> setMuted(realUri, false)
            "ACTION_MUTE" -> setMuted(realUri, true)
            "ACTION_FINISH" -> {
                currentController?.let { key ->
                    uriByKey[key]?.let { realUri ->
                        playbackInfos[realUri]?.let { info ->
                            if (info.avPlayerRef.get() != null && !finished) {
                                // Closes an open play segment exactly as ACTION_PAUSE does, so the
                                // reported play_duration includes it.
                                invokeWithCurrentTime { time ->
                                    playbackInfos[realUri]?.let { pausedInfo ->
                                        if (pausedInfo.playStartTime != 0L) {
                                            pausedInfo.playedTime += time - pausedInfo.playStartTime
                                            pausedInfo.playStartTime = 0L
                                        }
                                    }
                                }
                                // Closing the unmuted segment here makes unMutedPlayedTime final
                                // before mute_play_duration is computed; it also emits a
                                // mute_or_not operation.
                                setMuted(realUri, true)
                                // info is the same object updated above, so the totals already
                                // include the closed segments. Example: played 10000 with 4000
                                // unmuted gives mute_play_duration 6000; created at 1000 and first
                                // rendered at 1500 gives video_open 500; with no render,
                                // video_open is "NaN". The render and upload fields are always
                                // "NaN".
                                viewModel.track.trackVideoPlayerFinished(
                                    map = mapOf(
                                        "render_fps_avg" to "NaN",
                                        "render_fps_min" to "NaN",
                                        "render_fps_max" to "NaN",
                                        "upload_speed_min" to "NaN",
                                        "upload_speed_max" to "NaN",
                                        "upload_speed_avg" to "NaN",
                                        "play_duration" to info.playedTime.toString(),
                                        "mute_play_duration" to (info.playedTime - info.unMutedPlayedTime).toString(),
                                        "video_open" to (if (info.playerStartRenderTime != 0L) (info.playerStartRenderTime - info.playerCreateTime).toString() else "NaN"),
                                        "end_type" to actionData
                                    ),
                                    avPlayerRef = info.avPlayerRef
                                )
                                finished = true
                            }
                            // Removed whether or not it was reported, so a later FINISH for the
                            // same controller finds nothing.
                            playbackInfos.remove(realUri)
                        }
                    }
                }

            }
            "ACTION_INFO" -> {
                val extraMap = ExtraMap()
                // The caller fills the map; only the "extra" and "details" keys are read.
                content(extraMap)
                val code = extraMap.getString("extra")
                val msg = extraMap.getString("details")
                playbackInfos[realUri]?.let { info->
                    (if (info.playerDetailsInfo.isEmpty()) "[" else ",").let {
                        info.playerDetailsInfo.append(it)
                    }
                    info.playerDetailsInfo.append(
                        joinWithBraces(actionData, code, msg)
                    )
                }
            }
            "ACTION_ERROR" -> {
                val extraMap = ExtraMap()
                content(extraMap)
                playbackInfos[realUri]?.let { info ->
                    if (info.playerDetailsInfo.isNotEmpty()) {
                        // Closes the list only if at least one info entry was recorded; otherwise
                        // detailInfo is sent empty.
                        info.playerDetailsInfo.append("]")
                    }
                    val code = extraMap.getString("extra")
                    val msg = extraMap.getString("details")
                    // Uses the event's avPlayerRef, not the one stored at creation.
                    viewModel.track.trackVideoPlayerDecodeError(
                        avPlayerRef = avPlayerRef,
                        detailInfo = info.playerDetailsInfo.toString(),
                        errorInfo = StringBuffer("[").append(joinWithBraces(actionData, code, msg)).append(
                            "]"
                        ).toString()
                    )
                    // Clearing lets the next info event start a new "[" list; the entry itself
                    // stays in the map.
                    info.playerDetailsInfo.setLength(0)
                }
            }

        }

    }

    /**
     * The mute_or_not operation is reported first, even when no entry exists for the Uri: "1" for
     * mute and "0" for unmute.
     */
    private fun setMuted(uri: Uri, isMuted: Boolean) = invokeWithCurrentTime { now ->
        viewModel.track.trackVideoPlayerOperation(
            "mute_or_not",
            if (isMuted) "1" else "0",
            "click"
        )
        playbackInfos[uri]?.let { info ->
            if (isMuted) {
                val unMutedTime = info.unMutedPlayStartTime
                if (unMutedTime != 0L) {
                    // Example: unmuted at 2000 and muted at 5000, so 3000 is added and the segment
                    // is closed.
                    info.unMutedPlayedTime += now - unMutedTime
                    info.unMutedPlayStartTime = 0L
                }

            }
            // Unmuting while a segment is already open keeps the earlier start.
            if (!isMuted && info.unMutedPlayStartTime == 0L) {
                info.unMutedPlayStartTime = now

            }
        }
    }
    companion object {
    }
}
