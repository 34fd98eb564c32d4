/*
 * Collects the content URI and the fixed strings for the balance event provider: method names,
 * keys for the parameters passed in, and keys under which results come back. Only AUTHORITY_URI is
 * computed at runtime; everything else is a compile-time constant.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal class BalanceEventContract {
    companion object {
        /**
         * Built once, when the companion object is first initialised, from the package name
         * GlobalConfigHelper.context has at that moment; const values are inlined by the compiler,
         * so reading them does not trigger this.
         */
        val AUTHORITY_URI: Uri =
            Uri.parse("content://${GlobalConfigHelper.context.packageName}.Track.BalanceEventProvider")

        const val EXTRA_COMMON_PARAM_KEY_APP_ID = "appId"
    }

    class Balance {
        companion object {
            const val METHOD_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompleteness"
            const val METHOD_QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompleteness"
            const val METHOD_QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompleteness"
            const val METHOD_INSERT_BALANCE_CREATE_NUM = "insertBalanceCreateCount"
            const val METHOD_INSERT_BALANCE_UPLOAD_NUM = "insertBalanceUploadCount"
            const val METHOD_REMOVE_BALANCE = "removeBalance"
            const val METHOD_CLEAN_OVERDUE_BALANCE = "cleanOverdueBalance"

            const val RESULT_PARAM_KEY_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_REALTIME_COMPLETENESS =
                "queryBalanceRCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_HASH_COMPLETENESS =
                "queryBalanceHashCompletenessData"

            const val EXTRA_PARAM_KEY_EVENT_TIME = "eventTime"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealtime"
            const val EXTRA_PARAM_KEY_BALANCE_NUM = "num"
            const val EXTRA_PARAM_KEY_BALANCE_LIST = "balanceList"
        }
    }
}
