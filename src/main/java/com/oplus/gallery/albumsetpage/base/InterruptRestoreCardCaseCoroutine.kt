/*
 * Lets callers run dealInterruptRestoreCardCaseAlbum on ApiDmManager.getRecycleBinDM() by calling
 * an instance like a suspend function.
 */
package com.oplus.gallery.albumsetpage.base

import com.oplus.gallery.business_lib.api.ApiDmManager
import kotlinx.coroutines.CoroutineScope

class InterruptRestoreCardCaseCoroutine {
        suspend operator fun invoke(scope: CoroutineScope) {
            ApiDmManager.getRecycleBinDM().dealInterruptRestoreCardCaseAlbum()
        }
    }
