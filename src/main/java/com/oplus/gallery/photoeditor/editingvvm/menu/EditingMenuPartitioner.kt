/*
 * Decides whether the editor menu is split into a main list and an AI list, and builds that split.
 * IS_MENU_PARTITION counts six device feature flags and is true when at least three are on.
 * splitMenu decides on its own instead: it counts the AI effect items in the list it is given, and
 * a debug property can force either outcome. When the menu is split, an assistant entry built from
 * resource arrays leads the main list, and the other items keep their relative order.
 */
package com.oplus.gallery.photoeditor.editingvvm.menu

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.photoeditor.R

class EditingMenuPartitioner(private val context: Context) {
    companion object {
        private const val TAG = "EditingMenuPartitioner"

        /**
         * The value is computed on first access and then cached for the life of the process.
         */
        val IS_MENU_PARTITION by lazy {
            getDefaultMenuPartition()
        }

        private fun getDefaultMenuPartition(): Boolean {
            val isAiDeblurAvailable: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_deblur")
            val isAiDereflectionAvailable: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_dereflection")
            val isMagicPhotoAvailable: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_image_quality_enhance")
            val isAiEliminateAvailable: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_device_support_ai_eliminate")
            val isAiHaloDereflectionAvailable: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_aihd")
            val isAiGraffitiAvailable: Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_graffiti")
            val triple = listOf(isAiDeblurAvailable, isAiDereflectionAvailable, isMagicPhotoAvailable, isAiEliminateAvailable, isAiHaloDereflectionAvailable, isAiGraffitiAvailable)
            // For example, deblur, eliminate and graffiti on with the other three off gives a
            // count of 3, so the result is true; two flags on gives false.
            return triple.filter { it }.size >= 3
        }
    }

    fun isAiEffectMenu(data: EditorMenuItemViewData): Boolean {
        val viewId = data.viewId
        // Seven strategy ids count as AI effects, including group photo, which has no matching
        // feature flag in getDefaultMenuPartition.
        return viewId == R.id.strategy_image_quality_enhance ||
            viewId == R.id.strategy_ai_deblur ||
            viewId == R.id.strategy_ai_dereflection ||
            viewId == R.id.strategy_ai_eliminate ||
            viewId == R.id.strategy_aihd ||
            viewId == R.id.strategy_ai_graffiti ||
            viewId == R.id.strategy_group_photo
    }

    fun splitMenu(supportMenuList: List<EditorMenuItemViewData>): List<List<EditorMenuItemViewData>> {
        // 检查是否需要拆分
        val isNeedMenuPartition =
            if (GallerySystemProperties.getInt("debug.photoEdit.menu.model", 0) == 1) {
                GLog.d(TAG) { "[splitMenu] debug menu model: force partition" }
                true
            } else if (GallerySystemProperties.getInt("debug.photoEdit.menu.model", 0) == 2) {
                GLog.d(TAG) { "[splitMenu] debug menu model: no partition" }
                false
            } else {
                var partitionCount = 0
                supportMenuList.forEach {
                    if (isAiEffectMenu(it)) {
                        partitionCount += 1
                    }
                }
                // For example, a list with deblur, eliminate and aihd items gives 3, so the menu
                // is split.
                partitionCount >= 3
            }
        val adapterMenuList = if (isNeedMenuPartition) {
            val mainMenuList = mutableListOf<EditorMenuItemViewData>()
            val aiMenuList = mutableListOf<EditorMenuItemViewData>()
            // Only the first entry of the built data is used; if the arrays produce none, [0]
            // throws IndexOutOfBoundsException.
            val assistantMenu = EditorUIConfig.initEditorMenuAdapterData(
                context,
                R.array.picture3d_editor_array_ai_assistant_id_array,
                R.array.picture3d_editor_array_ai_assistant_icon_array,
                R.array.picture3d_editor_array_ai_assistant_text_array,
                R.array.picture3d_editor_array_ai_assistant_item_id_array
            )[0]
            mainMenuList.add(assistantMenu)
            // Each item goes into exactly one list, and the assistant entry stays at the head of
            // the main list.
            supportMenuList.forEach { data ->
                if (isAiEffectMenu(data)) {
                    aiMenuList.add(data)
                } else {
                    mainMenuList.add(data)
                }
            }
            // When the split is forced by the debug property, the AI list can be empty. When no
            // split happens, the result wraps the input list itself.
            listOf(mainMenuList, aiMenuList)
        } else {
            listOf(supportMenuList)
        }
        return adapterMenuList
    }
}
