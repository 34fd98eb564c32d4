/*
 * Holds the content URI of the common track provider plus the method names and keys for storing
 * and reading app configs and the list of app ids.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal class TrackCommonContract {
    companion object {
        /**
         * Evaluated once, on first access to the companion, using the package name current at that
         * time.
         */
        val AUTHORITY_URI: Uri =
            Uri.parse("content://${GlobalConfigHelper.context.packageName}.Track.TrackCommonProvider")
    }

    class AppConfig {
        companion object {
            const val METHOD_SAVE = "saveAppConfig"
            const val METHOD_SAVE_CUSTOM_HEAD = "saveCustomHead"
            const val METHOD_QUERY = "queryAppConfig"

            const val EXTRA_PARAM_KEY_APP_ID = "appId"
            const val EXTRA_PARAM_KEY_APP_CONFIG = "appConfig"

            /**
             * Same string as EXTRA_PARAM_KEY_APP_CONFIG; the two constants are separate, so
             * renaming one leaves the other unchanged.
             */
            const val RESULT_PARAM_KEY_APP_CONFIG = "appConfig"
        }
    }

    class AppIds {
        companion object {
            const val METHOD_SAVE = "saveAppIds"
            const val METHOD_QUERY = "queryAppIds"

            const val EXTRA_PARAM_KEY_APP_IDS = "appIds"

            const val RESULT_PARAM_KEY_APP_IDS_ARRAY = "appIdsArray"
        }
    }
}
