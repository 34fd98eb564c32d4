/*
 * Answers read-only queries over the tracks held by AvContext: it copies the active tracks into a
 * new list, finds the clips whose track span covers a given time, and finds the first transition
 * whose span covers it.
 */
package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.editingability.context.AvContext
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage

/**
 * 轨道控制器实现。
 *
 * @param context [AvContext]。
 */
class AvTracker(private val context: AvContext) : IAvTracker {
    /**
     * 获取所有活动轨道列表。
     */
    override fun getTracks(): List<AvTrack> =
        context.activeTracks.toList()

    /**
     * 根据时间戳查找片段。
     */
    override fun findClipByTimestamp(target: AvTrack, position: Timestamp): List<AvClip> {
        // The range is closed at both ends, so a clip at 0 lasting 5 and the next clip starting at
        // 5 both match position 5.
        return target.clips.filter { clip ->
            (clip.trackPosition..(clip.trackPosition + clip.trackDuration)).contains(position)
        }
    }

    /**
     * 根据时间戳查找转场特效。
     */
    override fun findTransitionByTimestamp(target: AvTrack, position: Timestamp): AvTransitionUsage? {
        // Only the first transition in list order whose closed span from position to position plus
        // duration contains the time is returned; null when none match.
        val item = target.transitionUsages.firstOrNull { usage ->
            val timestamp = usage.position + usage.duration
            (usage.position..timestamp).contains(position)
        }
        return item
    }
}
