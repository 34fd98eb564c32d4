package com.oplus.gallery.framework.abilities.editing.track.timeline

/**
 * Defines the events of played timeline.
 */
sealed class PlaybackEvent {
  /**
   * The singleton events compare by identity. ProgressEvent compares by its progress value.
   */
  object PlayEvent : PlaybackEvent()
  object PauseEvent : PlaybackEvent()
  object FinishEvent : PlaybackEvent()
  data class ProgressEvent(val progress: Float) : PlaybackEvent()
}
