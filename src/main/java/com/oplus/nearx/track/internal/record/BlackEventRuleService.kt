/*
 * Decides per event whether remote blacklist rules strip fields from it or drop it.
 * blackListEventFilter fetches the app's rule map and passes it to filterEventBlackInternal. That
 * method looks up the rule by "group_id" and returns the bean untouched, returns it after
 * removeBlackKeys has deleted listed keys from its event_info JSON, or returns null. The carrier
 * operation is read once and cached in the object.
 */
package com.oplus.nearx.track.internal.record

import android.text.TextUtils
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import org.json.JSONException
import org.json.JSONObject

internal object BlackEventRuleService {

    /**
     * Cached result of PhoneMsgUtil.getOperation(); the lookup is repeated on each filter call
     * while this is still empty.
     */
    private var operation: String = ""

    /**
     * remote control, exclude some event info keys
     * event switch: need to remove the blacklist field!!! (blackKey)
     *
     * @param blackKey the blackList of filed in json structure
     * @param trackBean the event object
     */
    private fun removeBlackKeys(blackKey: String, trackBean: TrackBean) {
        // Strips one pair of surrounding brackets and splits on commas, so "[a,b]" yields keys "a"
        // and "b". The only caller passes a non-empty key, which indexing the first character
        // requires.
        var blackKeyVar = blackKey
        if (TextUtils.equals("[", blackKeyVar[0].toString()) && TextUtils.equals("]", blackKeyVar[(blackKeyVar.length - 1)].toString())) {
            blackKeyVar = blackKeyVar.trim().substring(1, blackKeyVar.length - 1)
        }
        if (blackKeyVar.isEmpty()) {
            return
        }
        var keyList = blackKeyVar.split(",")
        keyList.forEach {
            try {
                // event_info is parsed again for each key, so earlier removals carry over; if it
                // isn't valid JSON, every key is skipped.
                val infoJson = JSONObject(trackBean.event_info)
                if (infoJson.has(it)) {
                    infoJson.remove(it)
                    trackBean.event_info = infoJson.toString()
                }
            } catch (e: Exception) {
                //do nothing
            }
        }
    }

    fun blackListEventFilter(trackBean: TrackBean, appId: Long): TrackBean? {
        val filterBlackMap = TrackApi.getInstance(appId).remoteConfigManager.getBlackEventRuleConfig()

        return filterEventBlackInternal(appId, trackBean, filterBlackMap)
    }

    fun filterEventBlackInternal(appId: Long, trackBean: TrackBean, filterMap: Map<String, EventBlackEntity>): TrackBean? {

        if (operation.isEmpty()) {
            operation = PhoneMsgUtil.getOperation()
        }

        val eventId: String = trackBean.event_group + "_" + trackBean.event_id
        // Events with no rule pass through unchanged.
        val eventEntity = filterMap[eventId] ?: return trackBean

        var blackKeyIsVaild = true
        var blackOperationIsVaild = true
        var isContainsOperation = false
        var operation = operation
        try {
            val blackKey = eventEntity.blackKey.trim()
            if (blackKey.isEmpty() || TextUtils.equals(blackKey, "[]")) {
                blackKeyIsVaild = false
            }
            val operationList = eventEntity.operationBlackList
            if (operationList.isEmpty() || TextUtils.equals(operationList.trim(), "[]")) {
                blackOperationIsVaild = false
            } else {
                // This is a substring test on the raw list text, so operation "A" matches list
                // "[A,B]".
                isContainsOperation = operationList.contains(operation)
                logger.d("DataFilterBlackList", "appId=[" + appId + "] EventFilter: is contains operation = [" + isContainsOperation + "]")
            }
            // When an operation list is set, only events from a listed operation are affected; an
            // unknown or unlisted operation keeps the event as is.
            if (blackOperationIsVaild) {
                if (operation.isEmpty()) {
                    return trackBean
                }
                if (!isContainsOperation) {
                    return trackBean
                }
            }
            // With keys to strip, the event survives without them; without keys, it falls through
            // to the drop below.
            if (blackKeyIsVaild) {
                removeBlackKeys(blackKey, trackBean)  //remove blacklist field
                return trackBean
            }
        } catch (e: JSONException) {
            logger.e("DataFilterBlackList", "appId=[" + appId + "] EventFilter: generate cacheEventRuleMap error=[" + e.getStackMsg() + "]")
            return trackBean
        }

        // no blacklisted key to strip, so the whole event is dropped
        logger.d("DataFilterBlackList", "appId=[" + appId + "] EventFilter: blackList is open , [eventType=" + trackBean.event_group.toString() + "]_[eventId=" + trackBean.event_id.toString() + "] is in the whiteList range,can't upload")
        return null
    }

}
