/*
 * Resets eleven cast tracking counters by writing 0 through CastTrackHelper.setSPInt under each
 * key. It is a suspend lambda over CoroutineScope, so it can be passed directly as a coroutine
 * body.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.cast.track.CastTrackHelper

import kotlinx.coroutines.CoroutineScope

/**
 * Resets the cast tracking counters to 0.
 *
 */
class CastTrackCounterReset(@Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Each key is set to 0 on its own, in the order written; counter keys not listed here keep
     * their current values.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        CastTrackHelper.setSPInt("o_content_change_to_mirror_count_key", 0)
        CastTrackHelper.setSPInt("manual_exit_o_content_count_key", 0)
        CastTrackHelper.setSPInt("auto_exit_o_content_count_key", 0)
        CastTrackHelper.setSPInt("mirror_auto_change_to_o_content_count_key", 0)
        CastTrackHelper.setSPInt("manual_change_to_o_content_count_key", 0)

        // These six remote-control counters are reset in the same call as the five switch and exit
        // counters above.
        CastTrackHelper.setSPInt("o_content_remote_control_playback_resume_count_key", 0)
        CastTrackHelper.setSPInt("o_content_remote_control_playback_pause_count_key", 0)
        CastTrackHelper.setSPInt("o_content_remote_control_fast_forward_count_key", 0)
        CastTrackHelper.setSPInt("o_content_remote_control_fast_rewind_count_key", 0)
        CastTrackHelper.setSPInt("o_content_remote_control_add_volume_count_key", 0)
        CastTrackHelper.setSPInt("o_content_remote_control_minus_volume_count_key", 0)
    }
}
