/*
 * Turns shared-album invite push messages into notifications. The raw content is read as JSON to
 * check module and type, and only a match is parsed into Content. canShowNotification then
 * requires the shared-album switch to be on, the service to be online and the signed-in account's
 * userId to match the message. After that, the nested push data is parsed and its atlas and
 * operator fields go to ShareAlbumHelper. No state is kept between calls.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.google.gson.Gson
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.http.data.Content
import com.oplus.gallery.framework.abilities.ocloudsync.http.data.PushData
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper

import org.json.JSONObject

class CloudSharedAlbumInviteProcessor : IPushDM.IPushDataMessageProcessor {
    /**
     * The switch and online flags default to CloudSyncStatusManager values but can be passed in. A
     * false flag is checked before the account lookup.
     */
    @VisibleForTesting
    fun canShowNotification(
        isSwitchOpen: Boolean = CloudSyncStatusManager.getInstance().isSharedAlbumSwitchOpen(),
        isOnline: Boolean = CloudSyncStatusManager.getInstance().isShareAlbumOnline(),
        contentData: Content
    ): Boolean {
        if (!isSwitchOpen || !isOnline) {
            GLog.d(TAG, "doProcessMessage: share atlas disable, skip")
            return false
        }
        if (AccountManager.getAccountInfo().userId != contentData.userId) {
            GLog.d(TAG, "doProcessMessage: user id not match, skip")
            println("${AccountManager.getAccountInfo().userId} not match ${contentData}.userId")
            return false
        }
        return true
    }

    override fun process(context: Context, pushMessage: IPushDM.PushMessage): Boolean {
        // The same content string is parsed twice: here only to read module and type, then below
        // into Content.
        val jsonObject = JSONObject(pushMessage.content)
        val module = jsonObject.optString(PUSH_MESSAGE_KEY_MODULE)
        val type = jsonObject.optString(PUSH_MESSAGE_KEY_TYPE)
        if (module == ALBUM_MODULE && type == "0011") {
            val data = JsonUtil.fromJson<Content>(pushMessage.content, Content::class.java)!!
            if (canShowNotification(contentData = data)) {
                // pushData is itself a JSON string, so it needs its own parse to reach the atlas
                // and operator fields.
                val pushData = Gson().fromJson(data.content.pushData, PushData::class.java)
                ShareAlbumHelper.postNotification(pushData.atlas.atlasId, pushData.atlas.atlasName, pushData.operator.userId, pushData.operator.userName, pushMessage.id)
            }
        }
        // Returns false in every case, even after a notification is posted.
        return false
    }

    companion object {
        private const val TAG = "CloudSharedAlbumInviteProcessor"
        private const val PUSH_MESSAGE_KEY_MODULE = "module"
        private const val PUSH_MESSAGE_KEY_TYPE = "type"
        private const val ALBUM_MODULE = "atlas"
    }
}
