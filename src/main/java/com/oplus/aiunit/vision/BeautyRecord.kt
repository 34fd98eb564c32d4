/*
 * Builds a beauty-effect editing record whose argument map holds either a face-detection command
 * or a one-key or normal beauty command with the entry's effect strength, plus a per-user cache
 * flag. The companion builder fills the map before the superclass constructor receives it.
 * hasEffect then reads the command back to tell beauty edits apart from detection-only records.
 */
package com.oplus.aiunit.vision

import androidx.collection.ArrayMap

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyEntry
import com.oplus.gallery.photoeditor.editingvvm.beauty.CombinableBeautyRecord
import com.oplus.gallery.photoeditor.editingvvm.beauty.asAlgoKey

class BeautyRecord(
    beautyEntry: BeautyEntry? = null,
    isFaceDetection: Boolean = false,
    shouldCachedForUser: Boolean = false
) : CombinableBeautyRecord(AvEffect.BeautyEffect.name, buildArguments(beautyEntry, isFaceDetection, shouldCachedForUser)) {
    val beautyEntry: BeautyEntry? = beautyEntry

    /**
     * False only for face-detection records; when there is neither an entry nor detection, no
     * command key is written, get returns null, and the result is true.
     */
    override val hasEffect: Boolean
        get() = arguments.get("global_key_execute_command") != "cmd_face_detection"

    companion object {
        private fun buildArguments(
            beautyEntry: BeautyEntry?,
            isFaceDetection: Boolean,
            shouldCachedForUser: Boolean
        ): ArrayMap<String, Any> {
            val arguments = ArrayMap<String, Any>()
            // Face detection takes priority: when it is set, beautyEntry is ignored and no effect
            // value is written.
            if (isFaceDetection) {
                arguments["global_key_execute_command"] =
                    "cmd_face_detection"
                arguments["key_face_detection"] = false
            } else if (beautyEntry != null) {
                arguments["global_key_execute_command"] =
                    if (beautyEntry.isOneKeyBeauty()) "cmd_one_key_beauty" else "cmd_normal_beauty"
                // The entry's view id becomes the algorithm parameter key, so each entry adds one
                // key holding its effect value as a Float.
                val key: String = asAlgoKey(beautyEntry.viewId)
                arguments[key] = beautyEntry.effectValue.toFloat()
            }
            // Written on every path, including when there is neither detection nor an entry.
            arguments["should_cached_for_user"] =
                shouldCachedForUser
            return arguments
        }
    }
}
