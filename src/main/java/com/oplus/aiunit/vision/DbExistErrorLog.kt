/*
 * Supplies the fixed error prefix text for an isExistInDb failure log.
 */
package com.oplus.aiunit.vision

object DbExistErrorLog : () -> String? {
    override fun invoke(): String? = "isExistInDb, err "
}
