/*
 * Callback contract for an entry flow's outcome, where refusal may carry a RefuseNextAction that
 * defaults to null.
 */
package com.oplus.gallery.business_lib.aiunitdownload

interface EntranceListener {
    fun onRetryLoadSo()
    fun onEnter()
    fun onRefuse(refuseNext: RefuseNextAction? = null)
}
