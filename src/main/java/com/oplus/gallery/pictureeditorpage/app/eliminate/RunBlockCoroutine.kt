/*
 * Wraps a plain block so it can be invoked through a suspend run call.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

class RunBlockCoroutine(private val block: () -> Unit) {
    suspend fun run() {
        block()
    }
}
