/*
 * After cards move to the card case album, shows a short toast built from the certificate, bank
 * card and bill counts, using the fragment's activity.
 */
package com.oplus.aiunit.vision

import androidx.fragment.app.Fragment

import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.menuoperation.item.MoveToCardCaseAlbumOperation
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

suspend fun cardCaseToastCoroutine(operation: MoveToCardCaseAlbumOperation, countSet: CardCaseCountSet) {
    val fragmentRef = operation.fragmentRef
    val fragment = fragmentRef?.get() as Fragment?
    val activity = if (fragmentRef != null && fragment != null) fragment.activity else null

    if (activity != null) {
        val toastMessage = CardCaseUtils.generateMoveSuccessToastStr(
            activity,
            countSet.certificatesCount,
            countSet.bankCardCount,
            countSet.billCount
        )
        // An empty message string skips the toast.
        if (toastMessage.isNotEmpty()) {
            ToastUtil.showShortToast(toastMessage)
        }
    }
}
