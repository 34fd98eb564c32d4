/*
 * Drives the thumbnail-strip variant of the photo page playback controls. On bind it attaches a
 * seek-bar listener that fades a time message in and out while the user drags. It also starts
 * forwarding the view model's slice retriever factory into the thumbnail seek bar through a
 * forever observer, which unbind removes. Playback info updates force the seek bar to invalidate
 * when the player token changes or the current info asks for it, and time tips are written as
 * current over max, swapped for right-to-left layouts.
 */
package com.oplus.gallery.photo_page.ui.section.playback.uicontroller

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fadeIn
import com.oplus.gallery.foundation.util.ext.fadeOut
import com.oplus.gallery.foundation.util.ext.isRtl
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetrieverFactory
import com.oplus.gallery.photo_page.widget.seekbar.ThumbnailSeekBar

import kotlin.reflect.KMutableProperty0

class PlaybackThumbnailUIController : PlaybackDefaultUIController() {

    /**
     * Kept so unbind can remove the exact instance given to observeForever; null while no holder
     * is bound.
     */
    private var sliceRetrieverObserver: Observer<ISliceRetrieverFactory?>? = null

    override val layoutId: Int = R.layout.photo_section_playback_thumbnail

    override fun onUnbindViewHolder() {
        // observeForever is not tied to any lifecycle, so without this removal the observer would
        // stay registered and keep holding the old holder's seek bar.
        sliceRetrieverObserver?.let {
            viewModel.playback.sliceRetrieverFactory.removeObserver(it)
        }
        // Cleared so the next bind starts from a fresh observer.
        sliceRetrieverObserver = null
    }

    override fun onBindViewHolder(playbackVH: PlaybackDefaultViewHolder) {
        super.onBindViewHolder(playbackVH)
        // The super bind has already run; only a thumbnail holder gets the fade listener and the
        // factory observer.
        if (playbackVH !is PlaybackThumbnailViewHolder) {
            GLog.e(TAG) { "[onBindViewHolder] ignore, not PlaybackThumbnailViewHolder" }
            return
        }

        playbackVH.sbPlaybackProgress.onSeekBarChangeListener = SeekBarFadeListener(playbackVH, playbackControl)
        // The bound property reference lets the observer assign sliceRetrieverFactory on this
        // holder's seek bar without knowing the holder type.
        sliceRetrieverObserver = SliceRetrieverFactoryObserver(playbackVH.sbPlaybackProgress::sliceRetrieverFactory)
        // LiveData's observeForever delivers the current value at once if one is set, so the seek
        // bar receives a factory that existed before binding.
        viewModel.playback.sliceRetrieverFactory.observeForever(sliceRetrieverObserver!!)
    }

    override fun onCreateViewHolder(
        container: ViewGroup,
        playbackRoot: View
    ): PlaybackDefaultViewHolder = PlaybackThumbnailViewHolder(container, playbackRoot)

    override fun onUpdatePlaybackInfo(
        playbackVH: PlaybackDefaultViewHolder,
        previousInfo: PlaybackInfo?,
        currentInfo: PlaybackInfo?
    ) {
        if (playbackVH !is PlaybackThumbnailViewHolder) {
            GLog.e(TAG) { "[onUpdatePlaybackInfo] ignore, not PlaybackThumbnailViewHolder" }
            return
        }

        invalidateSliceRetrieverIfNeeded(playbackVH, previousInfo, currentInfo)
    }

    override fun onUpdateTimeTipsStatus(playbackVH: PlaybackDefaultViewHolder, playbackTimeMsg: PlaybackTimeMsg) {
        if (playbackVH !is PlaybackThumbnailViewHolder) {
            GLog.e(TAG) { "[onUpdateTimeTipsStatus] ignore, not PlaybackThumbnailViewHolder" }
            return
        }

        val (curTimeMessage, maxTimeMessage) = playbackTimeMsg
        // Example: current "0:05" and max "1:30" give "0:05 / 1:30" left to right and "1:30 /
        // 0:05" right to left.
        val progressMessage = if (playbackVH.tvThumbnailPlaybackMessage.isRtl()) {
            "$maxTimeMessage / $curTimeMessage"
        } else {
            "$curTimeMessage / $maxTimeMessage"
        }.toString()
        playbackVH.tvThumbnailPlaybackMessage.text = progressMessage
    }

    private fun invalidateSliceRetrieverIfNeeded(
        playbackVH: PlaybackThumbnailViewHolder,
        previousInfo: PlaybackInfo?,
        currentInfo: PlaybackInfo?
    ) {
        // Tokens are compared with equals, so a null previous info against a non-null token counts
        // as a change, while two null infos do not.
        val isPlayerChanged = previousInfo?.playerToken != currentInfo?.playerToken
        // The force flag is read from the current info, so a request takes effect on this update.
        val shouldForceInvalidate = currentInfo?.shouldSliceForceInvalidate == true
        // Ordinary progress updates with the same player and no force request return here and
        // leave the seek bar untouched.
        if (!isPlayerChanged && !shouldForceInvalidate) return

        GLog.d(TAG) {
            "[invalidateThumbnailSeekbarIfNeeded] isPlayerChanged=$isPlayerChanged, shouldForceInvalidate=$shouldForceInvalidate"
        }
        playbackVH.sbPlaybackProgress.invalidateForce()
    }

    class PlaybackThumbnailViewHolder(
        container: ViewGroup,
        playbackRoot: View
    ) : PlaybackDefaultViewHolder(container, playbackRoot) {

        /**
         * The message view is looked up once, on first access, instead of when the holder is
         * built.
         */
        private val tvMessageLazy: Lazy<TextView> = lazy { this.playbackRoot.findViewById(R.id.tv_thumbnail_playback_message) }

        val tvThumbnailPlaybackMessage: TextView get() = tvMessageLazy.value

        /**
         * Narrows the base seek bar type; the cast throws ClassCastException if the inflated
         * layout holds another seek bar type.
         */
        override val sbPlaybackProgress: ThumbnailSeekBar
            get() = super.sbPlaybackProgress as ThumbnailSeekBar
    }

    private inner class SeekBarFadeListener(
        private val holder: PlaybackThumbnailViewHolder,
        playbackControl: PhotoPlaybackSection.IPlaybackControl
    ) : OnPlaybackSeekBarChangeListener(playbackControl) {

        override fun onStartTrackingTouch(seekBar: ISeekBar) {
            // The base listener runs first so its handling through playbackControl is kept before
            // the fade.
            super.onStartTrackingTouch(seekBar)
            // fade in message when start tracking seekbar
            holder.tvThumbnailPlaybackMessage.fadeIn(ANIMATION_MS_TEXT_FADE, fadeInterpolator)
        }

        override fun onStopTrackingTouch(seekBar: ISeekBar) {
            super.onStopTrackingTouch(seekBar)
            // fade out message when stop tracking seekbar
            holder.tvThumbnailPlaybackMessage.fadeOut(ANIMATION_MS_TEXT_FADE, fadeInterpolator)
        }
    }

    private class SliceRetrieverFactoryObserver(
        private val property: KMutableProperty0<ISliceRetrieverFactory?>
    ) : Observer<ISliceRetrieverFactory?> {

        /**
         * Every emitted value, including null, is written straight to the bound seek bar property.
         */
        override fun onChanged(value: ISliceRetrieverFactory?) {
            property.set(value)
        }
    }

    companion object {
        private const val TAG = "PlaybackThumbnailUIController"

        /**
         * Held in the companion, so every controller instance shares this one interpolator.
         */
        private val fadeInterpolator = COUIEaseInterpolator() // reuse interpolator instance

        /**
         * Duration in milliseconds, used for both the fade in and the fade out.
         */
        private const val ANIMATION_MS_TEXT_FADE: Long = 300L
    }
}
