/*
 * A suspend block that ignores its coroutine scope and always returns null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import kotlinx.coroutines.CoroutineScope

class EmptyCoroutineBlock {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Any? {
        return null
    }
}
