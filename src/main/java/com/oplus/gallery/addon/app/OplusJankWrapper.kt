/*
 * Marks graphics jank-monitoring scenes on the main thread, but only while DEBUG is set. Begin and
 * end also require API 34 or higher. activeSceneIds records which scene ids are open, so each id
 * is begun at most once at a time and only open ids are ended. gfxScrollState maps scroll drag and
 * idle onto those begin and end calls.
 */
package com.oplus.gallery.addon.app

import android.content.Context
import android.os.Build
import androidx.annotation.MainThread
import com.oplus.gallery.addon.utils.SLog
import com.oplus.view.JankManager

object OplusJankWrapper {
    const val JANK_SCENE_DES_TIMELINE_SCROLL = "timeline_scroll"
    const val JANK_SCENE_DES_PRESENTATION_SWITCH = "PRESENTATION_SWITCH"
    const val JANK_SCENE_DES_RECYCLERVIEW_SCROLL = "RECYCLERVIEW_SCROLL"
    const val JANK_SCENE_DES_ENTER_PHOTO_ANIMATION = "ENTER_PHOTO_ANIMATION"
    const val JANK_SCENE_DES_EXIT_PHOTO_ANIMATION = "EXIT_PHOTO_ANIMATION"

    const val JANK_SCENE_ID_TIMELINE_SCROLL = 1
    const val JANK_SCENE_ID_PRESENTATION_SWITCH = 2
    const val JANK_SCENE_ID_RECYCLERVIEW_SCROLL = 3
    const val JANK_SCENE_ID_ENTER_PHOTO_ANIMATION = 4
    const val JANK_SCENE_ID_EXIT_PHOTO_ANIMATION = 5

    private val activeSceneIds = LinkedHashSet<Int>()

    var DEBUG = false

    @MainThread
    fun gfxSceneBegin(context: Context, sceneId: Int, sceneDes: String, isWaitEnd: Boolean = true) {
        if (!DEBUG) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        SLog.d(
            TAG, "gfxSceneBegin " +
                    "sceneId:$sceneId " +
                    "sceneDes:$sceneDes " +
                    "isWaitEnd:$isWaitEnd"
        )
        // Beginning an id that is already open ends the open scene first, so begin and end calls
        // to JankManager stay paired.
        if (activeSceneIds.contains(sceneId)) {
            gfxSceneEnd(context, sceneId)
        }
        activeSceneIds.add(sceneId)
        // isWaitEnd passes 16 as the duration, and any other value passes 32.
        val durationMs = if (isWaitEnd) 16L else 32L
        JankManager.getInstance().gfxSceneBegin(context, sceneId, sceneDes, durationMs)
        SLog.d(
            TAG, "gfxSceneBegin end " +
                    "sceneId:$sceneId " +
                    "sceneDes:$sceneDes " +
                    "isWaitEnd:$isWaitEnd"
        )
    }

    @MainThread
    fun gfxSceneEnd(context: Context, sceneId: Int) {
        if (!DEBUG) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        if (!activeSceneIds.contains(sceneId)) {
            return
        }
        JankManager.getInstance().gfxSceneEnd(context, sceneId)
        activeSceneIds.remove(sceneId)
        SLog.d(TAG, "gfxSceneEnd end sceneId:$sceneId")
    }

    @MainThread
    fun gfxScrollState(context: Context, sceneId: Int, sceneDes: String, scrollState: ScrollState) {
        if (!DEBUG) return
        // Only two cases act: Drag on a closed id begins a scene, and Idle on an open id ends it.
        // Every other combination does nothing. Below API 34, gfxSceneBegin returns before adding
        // the id, so no scene is ever open there.
        if (!activeSceneIds.contains(sceneId) && scrollState == ScrollState.Drag) {
            gfxSceneBegin(context, sceneId, sceneDes)
        } else if (activeSceneIds.contains(sceneId) && scrollState == ScrollState.Idle) {
            gfxSceneEnd(context, sceneId)
        }
    }

    enum class ScrollState {
        Drag,
        Idle
    }

    private const val TAG = "OplusJankWrapper"
}
