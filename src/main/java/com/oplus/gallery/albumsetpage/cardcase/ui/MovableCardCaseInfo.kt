/*
 * Holds a guide flag and the movable certificate, bank card and bill counts taken from a
 * CardCaseCountSet. The counts are read into vars at construction. equals and hashCode use only
 * the flag and these vars.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui

import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet

/**
 * 用于描述跟当前所能移动的证件卡数据相关的信息
 * @param data 卡片包信息
 */
open class MovableCardCaseInfo(
    val shouldShowGuide: Boolean,
    val data: CardCaseCountSet,
) {
    var certificatesCount = data.certificatesCount
    var bankCardsCount = data.bankCardCount
    var billsCount = data.billCount

    override fun equals(other: Any?): Boolean {
        // data itself is left out, so two infos with the same flag and counts are equal even when
        // their data objects differ.
        return other is MovableCardCaseInfo &&
            shouldShowGuide == other.shouldShowGuide &&
            certificatesCount == other.certificatesCount &&
            bankCardsCount == other.bankCardsCount &&
            billsCount == other.billsCount
    }

    fun hasMovableData(): Boolean {
        // True as soon as any one count is positive, e.g. counts 0, 0 and 2 give true.
        return certificatesCount > 0 || bankCardsCount > 0 || billsCount > 0
    }

    override fun hashCode(): Int {
        var result = shouldShowGuide.hashCode()
        // Mixes the same four fields as equals with multiplier 31, so equal infos get equal hash
        // codes.
        result = 31 * result + certificatesCount
        result = 31 * result + bankCardsCount
        result = 31 * result + billsCount
        return result
    }

    override fun toString(): String {
        return "MovableCardInfo(shouldShowGuide=$shouldShowGuide, certificates=$certificatesCount, bankCards=$bankCardsCount, bills=$billsCount)"
    }
}
