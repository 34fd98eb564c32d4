/*
 * Runs the given menu operation from inside a suspending context.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation

suspend fun runMenuOperationCoroutine(operation: MenuOperation) {
    operation.run()
}
