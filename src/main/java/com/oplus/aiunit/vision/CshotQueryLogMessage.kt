/*
 * Deferred log text giving the cshot query result count; a null list shows as null.
 */
package com.oplus.aiunit.vision

class CshotQueryLogMessage(
    private val queryResultList: List<Long>?
) : () -> String? {
    override fun invoke(): String? = "[queryAllCshotDataByCshotId] queryResultList size=${queryResultList?.size}"
}
