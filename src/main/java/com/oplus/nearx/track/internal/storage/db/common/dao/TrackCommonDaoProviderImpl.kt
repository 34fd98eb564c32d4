/*
 * Reads and writes app-level settings (the list of app ids, per-app config, custom header) through
 * ContentResolver.call on TrackCommonContract.AUTHORITY_URI. Queries take a long array or a JSON
 * string from the reply and rebuild objects from it. Saves serialise AppIds or AppConfig into a
 * JSON string and ignore the reply. Failures are only logged: queries return null and saves return
 * normally, so a caller cannot tell that a save did not happen.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getLongArraySafely
import com.oplus.nearx.track.internal.ext.getStringSafely
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackCommonContract
import com.oplus.nearx.track.internal.utils.logger

internal class TrackCommonDaoProviderImpl(
    private val context: Context
) : TrackCommonDao {

    /**
     * Null when the reply is null, the "appIdsArray" key is absent, or the call throws; the
     * primitive long array is boxed into Array<Long>.
     */
    override fun queryAppIds(): Array<Long>? =
        runCatching {
            context.contentResolver.call(
                    TrackCommonContract.AUTHORITY_URI,
                    "queryAppIds",
                    null,
                    null
            )?.getLongArraySafely("appIdsArray")?.toTypedArray()
        }.onFailure {
            logger.d("TrackCommonDaoRemoteProxy", "queryAppIds: error=$it")
        }.getOrNull()

    /**
     * An exception from AppConfig.fromJson is caught by the same runCatching, so bad JSON also
     * yields null.
     */
    override fun queryAppConfig(appId: Long): AppConfig? =
        runCatching {
            context.contentResolver.call(
                    TrackCommonContract.AUTHORITY_URI,
                    "queryAppConfig",
                    null,
                    Bundle().apply {
                        putLong("appId", appId)
                    }
            )?.getStringSafely("appConfig")?.let {
                AppConfig.fromJson(it)
            }
        }.onFailure {
            logger.d("TrackCommonDaoRemoteProxy", "queryAppConfig: error=$it")
        }.getOrNull()

    /**
     * The whole AppIds object travels as one JSON string under "appIds".
     */
    override fun saveAppIds(appIds: AppIds) {
        runCatching {
            context.contentResolver.call(
                    TrackCommonContract.AUTHORITY_URI,
                    "saveAppIds",
                    null,
                    Bundle().apply {
                        putString("appIds", AppIds.toJson(appIds).toString())
                    }
            )
        }.onFailure {
            logger.d("TrackCommonDaoRemoteProxy", "saveAppIds: error=$it")
        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        runCatching {
            context.contentResolver.call(
                    TrackCommonContract.AUTHORITY_URI,
                    "saveAppConfig",
                    null,
                    Bundle().apply {
                        putString(
                                "appConfig",
                                AppConfig.toJson(appConfig).toString()
                        )
                    }
            )
        }.onFailure {
            logger.d("TrackCommonDaoRemoteProxy", "saveAppConfig: error=$it")
        }
    }

    /**
     * Sends the same payload as saveAppConfig, the full config under "appConfig"; only the method
     * name tells the provider which operation to run.
     */
    override fun saveCustomHead(appConfig: AppConfig) {
        runCatching {
            context.contentResolver.call(
                    TrackCommonContract.AUTHORITY_URI,
                    "saveCustomHead",
                    null,
                    Bundle().apply {
                        putString(
                                "appConfig",
                                AppConfig.toJson(appConfig).toString()
                        )
                    }
            )
        }.onFailure {
            logger.d("TrackCommonDaoRemoteProxy", "saveCustomHead: error=$it")
        }
    }

    companion object
}
