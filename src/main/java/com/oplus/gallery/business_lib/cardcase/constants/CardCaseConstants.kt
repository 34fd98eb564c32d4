/*
 * Holds shared card-case constants: preference key names, a path pattern and a regex built from
 * the card-case cshot album's relative path, and the string values of the card type annotation.
 * The trailing % lets the path match any entry under that directory in a LIKE query.
 */
package com.oplus.gallery.business_lib.cardcase.constants

import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import java.util.regex.Pattern
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

object CardCaseConstants {

    /**
     * sp key
     * 是否需要显示功能banner
     */
    const val SP_KEY_SHOULD_SHOW_CARD_CASE_GUIDE_VIEW = "sp_key_should_show_card_case_view"

    /**
     * card case cshot dir relative path like
     */
    val CARD_CASE_RELATIVE_PATH_LIKE =
        CardCaseAlbum.CARD_CASE_CSHOT_DIR.relativePath + "%"

    /**
     * Matches the cshot relative path, then a positive integer with no leading zero, then a slash.
     * For example, "…12/" matches but "…0/" and "…012/" do not. Group 2 captures the number.
     */
    val PATTERN_CARD_CASE_RELATIVE_PATH_CSHOT =
        Pattern.compile(
            "(?i)(${CardCaseAlbum.CARD_CASE_CSHOT_DIR.relativePath})([1-9][0-9]*)/",
            Pattern.CASE_INSENSITIVE
        )

    /**
     * 卡证类型常量
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
    @MustBeDocumented
    annotation class CardCaseKey {
        // The annotation has SOURCE retention, so it marks allowed values only at compile time.
        // These three strings are the values it covers.
        companion object {
            const val CARD_CASE_CARD_TYPE_CERTIFICATES = "card_case_card_type_certificates"
            const val CARD_CASE_CARD_TYPE_BANK_CARD = "card_case_card_type_bank_card"
            const val CARD_CASE_CARD_TYPE_BILL = "card_case_card_type_bill"
        }
    }

    // 是否存在新的可移动的数据
    const val SP_KEY_IS_HAVING_NEW_MOVABLE_CARD_CASE_DATA =
        "sp_key_is_having_new_movable_card_case_data"
}
