package com.oplus.aiunit.vision

import android.util.ArrayMap
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData

/**
 * At invocation, wraps the collected ArrayMap in a new SaveData and hands it to onFinish.
 */
class SaveDataFinishAction(
    private val onFinish: (SaveData) -> Unit,
    private val data: ArrayMap<String, Any>,
) : () -> Unit {
    override fun invoke() {
        onFinish(SaveData(data))
    }
}
