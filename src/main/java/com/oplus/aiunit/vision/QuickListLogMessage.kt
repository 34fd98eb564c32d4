package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation

/**
 * Lazy log message reporting how many entries are in the cShot list of an operation list.
 *
 * @param operationList the [MenuOperation.OperationList] whose `cShotList` size is reported
 * (`null` when there is no cShot list).
 */
class QuickListLogMessage(
    private val operationList: MenuOperation.OperationList,
) : () -> String? {
    /**
     * With no cShotList the size prints as "null", which stays distinct from an empty list's 0.
     */
    override fun invoke(): String? =
        "[checkQuickList] checkQuickList start cShotList list size = ${operationList.cShotList?.size}"
}
