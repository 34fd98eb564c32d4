/*
 * Names the content URI, method strings and parameter keys for the track event provider, split
 * into plain event operations and a separate flush that carries a track bean. The app id key sits
 * in the outer companion, shared by both groups, while per-method keys live in the nested ones.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal class TrackEventContract {
    companion object {
        /**
         * Resolved once, on first companion access, from the package name
         * GlobalConfigHelper.context has then; the const keys below never trigger it.
         */
        val AUTHORITY_URI: Uri =
            Uri.parse("content://${GlobalConfigHelper.context.packageName}.Track.TrackEventProvider")

        const val EXTRA_COMMON_PARAM_KEY_APP_ID = "appId"
    }

    class TrackEvent {
        companion object {
            const val METHOD_QUERY_EVENT = "queryEvent"
            const val METHOD_QUERY_EVENT_COUNT = "queryEventCount"
            const val METHOD_INSERT_EVENT = "insertEvent"
            const val METHOD_REMOVE_EVENT = "removeEvent"
            const val METHOD_FLUSH_CHECK = "flushCheck"
            const val METHOD_FLUSH = "flush"
            const val METHOD_UPDATE_EVENT_CACHE_STATUS = "updateEventCacheStatus"

            const val RESULT_PARAM_KEY_QUERY_DATA = "queryData"
            const val RESULT_PARAM_KEY_RESULT_COUNT = "count"

            const val EXTRA_PARAM_KEY_LIMIT = "limit"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"
            const val EXTRA_PARAM_KEY_EVENT_NET_TYPE = "eventNetType"
            const val EXTRA_PARAM_KEY_EVENT_CACHE_STATUS = "eventCacheStatus"
            const val EXTRA_PARAM_KEY_START_INDEX = "startIndex"
            const val EXTRA_PARAM_KEY_UPLOAD_NUM = "num"
            const val EXTRA_PARAM_KEY_ID = "_id"
            const val EXTRA_PARAM_KEY_ID_LIST = "idList"
            const val EXTRA_PARAM_KEY_EVENT_LIST = "eventList"
            /**
             * Spelled with a capital T, unlike the balance contract's isRealtime key, so the two
             * strings are not interchangeable.
             */
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealTime"
            const val EXTRA_PARAM_KEY_DATA_TYPE = "dataType"
        }
    }

    class TrackBean {
        companion object {
            const val METHOD_FLUSH_WITH_TRACK_BEAN = "flushWithTrackBean"

            const val EXTRA_PARAM_KEY_TRACK_BEAN = "trackBean"
        }
    }
}
