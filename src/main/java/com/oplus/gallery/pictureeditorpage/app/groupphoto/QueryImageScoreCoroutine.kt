/*
 * Suspending block that asks the sheet's group-photo state to query the image score; the scope
 * argument is unused, and a null state means nothing runs.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import kotlinx.coroutines.CoroutineScope

internal class QueryImageScoreCoroutine(private val sheet: GroupPhotoSheet) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.editorGroupPhotoState?.queryImageScore()
    }
}
