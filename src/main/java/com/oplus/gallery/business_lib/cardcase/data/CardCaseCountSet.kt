package com.oplus.gallery.business_lib.cardcase.data

/**
 * 卡证各类数据数量的set集
 */
data class CardCaseCountSet(
    val certificatesCount: Int, // 证件数量
    val bankCardCount: Int, // 银行卡数量
    val billCount: Int, // 账单数量
) {
    /**
     * 所有数据的总数
     */
    fun sum(): Int = certificatesCount + bankCardCount + billCount
}
