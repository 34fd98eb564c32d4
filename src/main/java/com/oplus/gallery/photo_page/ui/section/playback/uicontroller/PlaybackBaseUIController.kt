package com.oplus.gallery.photo_page.ui.section.playback.uicontroller

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.oplus.aiunit.vision.ListenerDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

/**
 * The base UI controller for custom playback UIs.
 *
 * @param VH The [PlaybackViewHolder] of the playback UI.
 */
abstract class PlaybackBaseUIController<VH : PlaybackBaseUIController.PlaybackViewHolder> :
    PhotoPlaybackSection.IPlaybackUIController {

    /**
     * The [PhotoViewModel] passed in [attach].
     */
    lateinit var viewModel: PhotoViewModel

    /**
     * The providers of playback controls that this [PlaybackBaseUIController] is bound to.
     */
    lateinit var playbackControl: PhotoPlaybackSection.IPlaybackControl

    /**
     * The container view in which the [PlaybackViewHolder.playbackRoot] is inflated.
     */
    private var container: ViewGroup? = null

    /**
     * The [PlaybackViewHolder] of the UI.
     */
    protected var playbackVH: VH? = null

    /**
     * Pending [PhotoPlaybackSection.PlaybackFeature]s that will be delivered after the [playbackVH] is initialized.
     */
    private val pendingFeatures = mutableListOf<PhotoPlaybackSection.PlaybackFeature>()

    /**
     * Pending [PlaybackInfo]s that will be delivered after the [playbackVH] is initialized.
     *
     * The first [PlaybackInfo] is the current one. The second [PlaybackInfo] is the old one used to
     * compare with the current one to determine which properties are changed.
     */
    private var pendingPlaybackInfos = mutableListOf<Pair<PlaybackInfo?, PlaybackInfo?>>()

    /**
     * The layout id of the [PlaybackViewHolder.playbackRoot].
     */
    protected abstract val layoutId: Int

    /**
     * Whether the current playback is muted.
     */
    val isMuted: Boolean
        get() = playbackControl.getPlaybackInfo()?.isMuted == true

    /**
     * Whether the current playback is playing.
     */
    val isPlaying: Boolean
        get() = playbackControl.getPlaybackInfo()?.isPlaying == true

    /**
     * Called after [playbackVH] is created.
     */
    protected open fun onBindViewHolder(playbackVH: VH) {}

    /**
     * Called before [playbackVH] is released.
     */
    protected open fun onUnbindViewHolder() {}

    /**
     * Creates [PlaybackViewHolder] from the [layoutId].
     */
    protected abstract fun onCreateViewHolder(container: ViewGroup, inflated: View): VH

    /**
     * To update [playbackVH] when the progress of playback is changed.
     *
     * @param newProgress The latest progress. (between 0.0 and 1.0)
     */
    protected open fun onUpdateProgressStatus(playbackVH: VH, newProgress: Double) {}

    /**
     * To update [playbackVH] when the muting state of the audio channel is changed.
     *
     * @param isMuting The latest muting state.
     */
    protected open fun onUpdateMutingStatus(playbackVH: VH, isMuting: Boolean) {}

    /**
     * To update [playbackVH] when the playing state of the video track is changed.
     *
     * @param isPlaying The latest playing state.
     */
    protected open fun onUpdatePlayingStatus(playbackVH: VH, isPlaying: Boolean) {}

    /**
     * To update [playbackVH] when the progress or the duration of playback is changed.
     *
     * @param playbackTimeMsg The latest [PlaybackTimeMsg].
     */
    protected open fun onUpdateTimeTipsStatus(playbackVH: VH, playbackTimeMsg: PlaybackTimeMsg) {}

    /**
     * To update [playbackVH] when [PlaybackInfo] is changed.
     *
     * @param old The old [PlaybackInfo] to compare with the [new].
     */
    protected open fun onUpdatePlaybackInfo(playbackVH: VH, new: PlaybackInfo?, old: PlaybackInfo?) {}

    /**
     * To update [playbackVH] when the [PhotoPlaybackSection.PlaybackFeature] is changed.
     */
    protected open fun onPlaybackFeatureChanged(
        playbackVH: VH,
        playbackFeature: PhotoPlaybackSection.PlaybackFeature
    ) {}

    /**
     * Detach swaps in the empty control, so this is false after detach. It must not run before
     * attach, because the lateinit control would throw.
     */
    internal fun isAttached(): Boolean = playbackControl != PhotoPlaybackSection.IPlaybackControl.empty

    /**
     * Creates, stores and binds the holder of an inflated playback view, then delivers the queued
     * updates to it, as the inflate callback of [dispatchPageTransitionState] does.
     */
    internal fun bindInflatedView(container: ViewGroup, inflated: View) {
        val holder = onCreateViewHolder(container, inflated)
        playbackVH = holder
        onBindViewHolder(holder)
        flushPending(true)
    }

    /**
     * Clears the pending features and infos, and delivers them again when [dispatch] is true.
     */
    private fun flushPending(dispatch: Boolean) {
        // Copy and clear before dispatching, so entries added during dispatch never change the
        // lists being iterated and are not delivered twice.
        val tempInfos = pendingPlaybackInfos.toList()
        pendingPlaybackInfos.clear()

        val tempFeatures = pendingFeatures.toList()
        pendingFeatures.clear()

        if (dispatch) {
            // All queued features are delivered before any queued info, even if they arrived
            // interleaved. Order within each list is kept.
            for (feature in tempFeatures) dispatchPlaybackFeature(feature)
            for ((new, old) in tempInfos) dispatchPlaybackInfo(new, old)
        }
    }

    override fun attach(outViewModel: PhotoViewModel, outPlaybackControl: PhotoPlaybackSection.IPlaybackControl,
                        container: ViewGroup) {
        GLog.d(TAG) { "[attach]" }
        viewModel = outViewModel
        playbackControl = outPlaybackControl
        this.container = container
    }

    override fun detach() {
        GLog.d(TAG) { "[detach]" }
        // Called while playbackVH is still set, so subclasses can read it. It is also called when
        // nothing was ever inflated.
        onUnbindViewHolder()
        // An inflation still in flight checks this through isAttached and drops its result.
        playbackControl = PhotoPlaybackSection.IPlaybackControl.empty
        playbackVH?.dispose()
        playbackVH = null
        container = null
        // Queued updates are discarded, not delivered, since there is no holder to receive them.
        flushPending(false)
    }

    override fun dispatchPageTransitionState(state: PhotoPageManagementViewModel.PageTransitionState) {
        // Views are inflated only once the page is presented. Updates arriving before that are
        // queued.
        if (state != PhotoPageManagementViewModel.PageTransitionState.PRESENTED) {
            return
        }
        container?.let { container ->
            val inflater = AsyncLayoutInflater(container.context)
            // AsyncLayoutInflater inflates off the main thread and runs the callback on the main
            // thread: it adds the view to the container and binds it, unless detached meanwhile.
            inflater.inflate(layoutId, container, ListenerDispatcher(this, container, 3))
        }
    }

    override fun dispatchPlaybackFeature(playbackFeature: PhotoPlaybackSection.PlaybackFeature) {
        val playbackVH = playbackVH ?: run {
            GLog.d(TAG) { "[onPlaybackFeatureChanged] no playback views, playbackFeature=$playbackFeature" }
            // Queued in arrival order, with duplicates kept.
            pendingFeatures.add(playbackFeature)
            return
        }

        GLog.d(TAG) { "[onPlaybackFeatureChanged] playbackFeature=$playbackFeature" }

        onPlaybackFeatureChanged(playbackVH, playbackFeature)
    }

    override fun dispatchPlaybackInfo(new: PlaybackInfo?, old: PlaybackInfo?) {
        val playbackVH = playbackVH ?: run {
            // Each pair keeps its own old value, so replaying the queue reproduces every diff.
            pendingPlaybackInfos.add(new to old)
            return
        }

        // A null info skips all status hooks, and only the general hook is told.
        if (new == null) {
            onUpdatePlaybackInfo(playbackVH, null, old)
            return
        }

        val newProgress: Double = new.positionInPercent
        // With no old info, the comparison against null is always unequal, so every status hook
        // fires.
        if (newProgress != old?.positionInPercent) {
            onUpdateProgressStatus(playbackVH, newProgress)
        }

        val newIsPlaying = new.isPlaying
        if (newIsPlaying != old?.isPlaying) {
            GLog.d(TAG) { "[onUpdatePlayingStatus] isPlaying=$newIsPlaying" }
            onUpdatePlayingStatus(playbackVH, newIsPlaying)
        }

        val newIsMuting = new.isMuted
        if (newIsMuting != old?.isMuted) {
            GLog.d(TAG) { "[onUpdateMutingStatus] isMuting=$newIsMuting" }
            onUpdateMutingStatus(playbackVH, newIsMuting)
        }

        val newDuration: Long = new.duration
        // The time tips are refreshed only when the progress or the duration changes
        if (new.positionInPercent != old?.positionInPercent || newDuration != old?.duration) {
            // Duration is in ms. For example, 0.5 × 90_000 gives 45_000 ms of progress.
            val newProgressInMs: Long = (new.positionInPercent * newDuration).toLong()
            val context = playbackVH.container.context
            val locale = LocaleUtils.getLocale(context)

            // Progress truncates: 1_999 ms shows as 1 s.
            val newProgressInS = newProgressInMs / 1000L
            // A non-zero clip shorter than 1 s reports 1 s, so it shows 00:01 and not 00:00. Zero
            // stays 0.
            val durationInS = newDuration.takeIf { it != 0L }?.let { dur ->
                if (dur < 1000L) 1L else dur / 1000L
            } ?: 0L
            // The arrays are destructured into three fields, so each needs at least three
            // elements.
            val progressHourMinSec: IntArray = TimeUtils.makeLongDurationToString(newProgressInS)
            val durationHourMinSec: IntArray = TimeUtils.makeLongDurationToString(durationInS)
            // progress hour, min, sec
            val (progressHour, progressMin, progressSec) = progressHourMinSec
            // duration hour, min, sec
            val (durationHour, durationMin, durationSec) = durationHourMinSec
            // The duration alone picks the format for both strings. For example, a duration of
            // 3_725 s gives "1:02:05", and progress of 65 s then gives "0:01:05". A duration of
            // 1_000 s gives "16:40".
            val lessThanAnHour = durationHour <= 0

            val progress = if (lessThanAnHour) {
                String.format(locale, "%02d:%02d", progressMin, progressSec)
            } else {
                String.format(locale, "%d:%02d:%02d", progressHour, progressMin, progressSec)
            }
            val duration = if (lessThanAnHour) {
                String.format(locale, "%02d:%02d", durationMin, durationSec)
            } else {
                String.format(locale, "%d:%02d:%02d", durationHour, durationMin, durationSec)
            }
            onUpdateTimeTipsStatus(playbackVH, PlaybackTimeMsg(progress, duration))
        }

        onUpdatePlaybackInfo(playbackVH, new, old)
    }

    /**
     * The data class of time messages
     *
     * @param progress The playing position of the video (for example, 30:01).
     * @param duration The duration of the video (for example, 01:00:01).
     */
    data class PlaybackTimeMsg(
        val progress: String,
        val duration: String
    )

    /**
     * The view holder of the playback UI.
     */
    abstract class PlaybackViewHolder(
        val container: ViewGroup,
        val playbackRoot: View
    ) {

        /**
         * The lookup runs on first access and its result is cached, so the returned property
         * should not be read before playbackRoot has its views.
         */
        protected inline fun <reified T : View> bind(@IdRes id: Int) = lazy {
            playbackRoot.findViewById<T>(id)
        }

        /**
         * To release [playbackRoot].
         */
        open fun dispose() {
            (playbackRoot.parent as? ViewGroup)?.removeView(playbackRoot)
        }
    }

    private companion object {
        private const val TAG = "PlaybackBaseUIController"
    }
}
