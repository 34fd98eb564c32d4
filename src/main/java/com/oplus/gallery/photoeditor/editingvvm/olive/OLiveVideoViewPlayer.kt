/*
 * Adapts an AVPlayer to the OLiveMediaPlayer interface, and nearly every method passes its call
 * straight to the single wrapped player. Callers supply the video with the Uri-based
 * setDataSource, start loading with prepareAsync, and attach output through setDisplay or
 * setSurface. The init block registers one event listener on the player. That listener forwards
 * errors and the PREPARED and COMPLETED states to every registered OLivePlayerListener, and sends
 * info events only to those that implement OLiveEditorPlayerListener. The previewSeekEnabled flag
 * is shared by seekTo, play and playTo and decides which seek type they use.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.Context
import android.graphics.ColorSpace
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayer
import com.oplus.gallery.olivesdk.player.OLivePlayerListener
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileDescriptor

/**
 * [OLiveMediaPlayer] and [AVPlayer] adapter.
 */
class OLiveVideoViewPlayer(private val context: Context) : OLiveMediaPlayer {

  /**
   * Created once per instance and freed by release; every other playback call is delegated to it.
   */
  private val player = AVPlayer.create(context)

  /**
   * Registered listeners, notified from the AVPlayer callbacks in init and emptied by release.
   */
  private val listeners = mutableSetOf<OLivePlayerListener>()

  /**
   * Whether seeks use [AVController.SeekType.ENABLE_PREVIEW] instead of [AVController.SeekType.NORMAL].
   */
  private var previewSeekEnabled = false

  /**
   * The color space is sRGB only when the color-management ability is found, the display lacks WCG
   * support and wide gamut is explicitly false. In every other case, including a missing ability
   * or a null flag, null is passed on.
   */
  fun setDataSource(uri: Uri, path: String, offset: Long, length: Long) {
    val appContext = ContextGetter.context.applicationContext as? GalleryApplication
    val cmService = appContext?.getAppAbility(IColorManagementAbility::class.java)
    val colorSpace = cmService?.use {
      if (!it.isDisplaySupportWCG && it.isWideColorGamutEnabled == false) {
          ColorSpace.get(ColorSpace.Named.SRGB)
      } else {
        null
      }
    }

    // The MIX descriptor gives the video's byte offset and length inside the source, along with
    // the chosen color space.
    player.setDataSource(
      AVPlayer.VideoSource(context, uri, path, null, null, null,
        AVPlayer.VideoSourceDescriptor.MIX(offset, length, colorSpace)))
  }

  fun play(previewRange: LongRange) {
    player.play(previewRange)
  }
  fun pause() {
    player.pause()
  }

  /**
   * After setting the flag, this re-seeks to the current position so the preview seek type applies
   * at once; later seekTo calls keep using it.
   */
  fun enablePreviewSeekType() {
    previewSeekEnabled = true
    player.seekTo(currentTimeMs, AVController.SeekType.ENABLE_PREVIEW)
  }

  /**
   * This re-seek uses DISABLE_PREVIEW, while later seekTo calls fall back to NORMAL.
   */
  fun disablePreviewSeekType() {
    previewSeekEnabled = false
    player.seekTo(currentTimeMs, AVController.SeekType.DISABLE_PREVIEW)
  }

  fun setMute(mute: Boolean) {
    player.setMute(mute)
  }

  override fun getCurrentTimeMs(): Long {
    return player.currentPosition
  }

  override fun getDuration(): Long {
    return player.duration
  }

  override fun getVideoHeight(): Int {
    return player.videoHeight
  }

  override fun getVideoWidth(): Int {
    return player.videoWidth
  }

  override fun isPlaying(): Boolean {
    return player.isPlayerPlaying()
  }

  /**
   * Readiness comes from the loading state reaching LOADED, not from the PREPARED playback state.
   */
  override fun isPrepared(): Boolean {
    return player.playingInfo.loadingState == AVController.LoadingState.LOADED
  }

  override fun prepare() {
    // no-op
  }

  /**
   * Completion arrives later as the PREPARED playback state, which the init listener turns into
   * onPrepared calls.
   */
  override fun prepareAsync() {
    player.prepare()
  }

  /**
   * Goes through this class's seekTo, so the rewind to 0 honours previewSeekEnabled.
   */
  override fun play() {
    seekTo(0)
    player.startPlayer()
  }

  override fun playTo(positionMs: Long) {
    seekTo(positionMs)
    player.startPlayer()
  }

  override fun release() {
    player.release()
    listeners.clear()
  }

  override fun reset() {
    player.reset()
  }

  /**
   * Calls the one-argument player seek directly, so previewSeekEnabled is not applied here.
   */
  override fun resetPosition() {
    player.seekTo(0L)
  }

  override fun seekTo(positionMs: Long) {
    player.seekTo(positionMs,
      if (previewSeekEnabled) AVController.SeekType.ENABLE_PREVIEW else AVController.SeekType.NORMAL)
  }

  override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
    // no-op
  }

  /**
   * A null holder unbinds the current video sink instead of binding a new one.
   */
  override fun setDisplay(surfaceHolder: SurfaceHolder?) {
    if (surfaceHolder == null) {
      GLog.i(TAG, "[setDisplay] unbindVideoSink")
      player.unbindVideoSink()
    } else {
      GLog.i(TAG, "[setDisplay] bindVideoSink")
      player.bindVideoSink(surfaceHolder)
    }
  }

  override fun setSurface(surface: Surface?) {
    if (surface == null) {
      GLog.i(TAG, "[setSurface] unbindVideoSink")
      player.unbindVideoSink()
    } else {
      GLog.i(TAG, "[setSurface] bindVideoSink")
      player.bindVideoSink(surface)
    }
  }

  /**
   * A listener that is already present only triggers a log entry, so each listener is notified
   * once per event.
   */
  override fun setListener(oLivePlayerListener: OLivePlayerListener) {
    if (listeners.contains(oLivePlayerListener)) {
      GLog.d(TAG, "[setListener] already add this listener")
      return
    }
    listeners.add(oLivePlayerListener)
  }

  override fun stop() {
    player.stop()
  }

  fun getPlayingInfo(): AVController.PlayingInfo {
    return player.playingInfo
  }

  init {
    player.addOnEventListener(object : AVController.OnEventListener {
      override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
        GLog.e(TAG, "[onError] what: $what, extra: $extra, details: $details")
        listeners.forEach {
          it.onError(what)
        }
      }

      // Listeners that do not implement OLiveEditorPlayerListener are skipped for info events.
      override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
        listeners.forEach {
          (it as? OLiveEditorPlayerListener)?.onInfo(avController, what, extra, details)
        }
      }

      override fun onPlaybackStateChanged(
        avController: AVController,
        playbackState: AVController.PlaybackState
      ) {
        GLog.d(TAG, "[onPlaybackStateChanged] state: $playbackState")
        // Only PREPARED and COMPLETED reach listeners; every other playback state is only logged.
        when (playbackState) {
          AVController.PlaybackState.PREPARED -> {
            listeners.forEach {
              it.onPrepared()
            }
          }

          AVController.PlaybackState.COMPLETED -> {
            listeners.forEach {
              it.onComplete()
            }
          }
          else -> {
          }
        }
      }
    })
  }

  companion object {

    private const val TAG = "OLiveVideoViewPlayer"
  }

  /**
   * Listener type that additionally receives the player's raw info events with their what, extra
   * and details values.
   */
  interface OLiveEditorPlayerListener : OLivePlayerListener {
    fun onInfo(avController: AVController, what: Int, extra: Int, details: String)
  }
}
