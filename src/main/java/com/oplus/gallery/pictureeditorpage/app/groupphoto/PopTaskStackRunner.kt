/*
 * Runs one deferred task from the sheet's group-photo state, popping the top of
 * taskStackAfterPhotoLoadTask and running it.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.foundation.util.debug.GLog

internal class PopTaskStackRunner(private val sheet: GroupPhotoSheet) : () -> Unit {
    override fun invoke() {
        // Nothing happens at all when the sheet currently has no editorGroupPhotoState.
        sheet.editorGroupPhotoState?.also { groupPhotoState ->
            if (groupPhotoState.taskStackAfterPhotoLoadTask.isEmpty()) {
                GLog.w("GroupPhotoSheet", 3, TaskStackEmptyLog)
            } else {
                // Each invocation removes and runs at most one task.
                groupPhotoState.taskStackAfterPhotoLoadTask.pop().run()
            }
        }
    }
}
