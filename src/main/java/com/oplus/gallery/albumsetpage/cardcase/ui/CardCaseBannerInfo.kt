/*
 * Adds a list position and a mutable diffEnable flag to MovableCardCaseInfo. Equality and hashing
 * use the guide flag, the three counts and the position. Because diffEnable is left out, flipping
 * it never changes whether two banners compare equal.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui

import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet

class CardCaseBannerInfo : MovableCardCaseInfo {
    constructor(
        position: Int,
        shouldShowGuide: Boolean,
        data: CardCaseCountSet,
        diffEnable: Boolean
    ) : super(shouldShowGuide, data) {
        this.position = position
        this.diffEnable = diffEnable
    }

    val position: Int
    /**
     * Mutable and not used by equals or hashCode.
     */
    var diffEnable: Boolean

    override fun equals(other: Any?): Boolean {
        // Only another CardCaseBannerInfo can be equal; a subclass of MovableCardCaseInfo of any
        // other kind is not.
        if (other !is CardCaseBannerInfo) return false
        return shouldShowGuide == other.shouldShowGuide &&
                certificatesCount == other.certificatesCount &&
                bankCardsCount == other.bankCardsCount &&
                billsCount == other.billsCount &&
                position == other.position
    }

    override fun hashCode(): Int {
        // For example, guide flag true (1231), counts 1, 0, 0 and position 2 give 1231, 38162,
        // 1183022, 36673682, 1136884144; larger inputs wrap around Int overflow.
        var result = shouldShowGuide.hashCode()
        result = 31 * result + certificatesCount
        result = 31 * result + bankCardsCount
        result = 31 * result + billsCount
        result = 31 * result + position
        return result
    }

    override fun toString(): String {
        return "CardCaseBannerInfo(shouldShowGuide=$shouldShowGuide" +
                ", certificates=$certificatesCount" +
                ", bankCards=$bankCardsCount" +
                ", bills=$billsCount" +
                " , position = $position" +
                ", diffEnable=$diffEnable" +
                ")"
    }
}
