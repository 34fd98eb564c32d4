/*
 * Copies all main-page tracking properties into the sub-page properties when run as a coroutine
 * block.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import kotlinx.coroutines.CoroutineScope

val PictureEditTrackSyncTask: suspend CoroutineScope.() -> Unit = {
    PictureEditTrackHelper.subPageTrackProps.putAll(PictureEditTrackHelper.mainTrackProps)
}
