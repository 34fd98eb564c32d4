/*
 * Applies the remote event-rule whitelist to tracked events. eventRuleFilter calls
 * filterEventInternal, which rejects events missing from a non-empty rule map or whose track type
 * 2 or 4 is not enabled; otherwise it copies the rule onto the bean through applyRule.
 * eventRuleFilter then keeps the event only if the hash of the device DUID falls in one of the
 * rule's sampling intervals. checkEventCacheStatus and checkIsRealtimeEvent answer narrower
 * questions from the same rule map, which is fetched from the app's remote config manager on every
 * call.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.CdoMurmur3Hash
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackTypeHelper
import com.oplus.nearx.track.internal.utils.logger

internal object EventRuleService {

    /**
     * Returns 0 when there is no bean or no rule config, and -1 when the event lacks a group or id
     * or the filter rejects it. Returns 1 when the event passes; passing also applies the rule to
     * the bean.
     */
    fun checkEventCacheStatus(appId: Long, trackBean: TrackBean?): Int {
        return if (trackBean == null) {
            //以当前传入的bean的合法性，作为第一道把控
            0
        } else if (trackBean.event_group.isEmpty() || trackBean.event_id.isEmpty()) {
            -1
        } else if (TrackApi.getInstance(appId).remoteConfigManager.getEventRuleConfig().isEmpty()) {
            0
        } else {
            if (eventRuleFilter(trackBean, appId) != null) {
                1
            } else {
                -1
            }
        }
    }

    fun checkIsRealtimeEvent(appId: Long, eventGroup: String, eventId: String): Boolean {
        if (appId <= 0 || eventGroup.isBlank() || eventId.isBlank()) {
            return false
        }

        val eventRuleMap = TrackApi.getInstance(appId).remoteConfigManager.getEventRuleConfig()
        if (eventRuleMap.isEmpty()) {
            return false
        }

        // Gives true only when a rule exists for "group_id" and its uploadType equals the realtime
        // value; a missing rule gives false.
        return eventRuleMap["${eventGroup}_$eventId"]?.let { it.uploadType == UploadType.REALTIME.value() }
                ?: false
    }

    /**
     * Filter on a new user defined event.
     *
     * @param trackBean Event object , need to filter.
     *
     * @return the event with its rule applied, or null if it must not be uploaded.
     */
    fun eventRuleFilter(trackBean: TrackBean, appId: Long): TrackBean? {
        val filterMap = TrackApi.getInstance(appId).remoteConfigManager.getEventRuleConfig()

        var realTrackBean = filterEventInternal(appId, trackBean, filterMap)
        // A rejected event stops here, before sampling.
        realTrackBean ?: return realTrackBean;

        //获取event对应的采样间隔
        val sampleIntervals = realTrackBean.event_sample_intervals
        //如果此条event没有设置采样规则，或者设置的是全球统一采样率，那么这条event就有效
        if (sampleIntervals.isBlank() || sampleIntervals == "[0-100000]") {
            return realTrackBean
        }
        var inIntervals = false
        //用户设备唯一ID Duid
        val duidHashValue = CdoMurmur3Hash.murmur3Hash(PhoneMsgUtil.getDUID().toString())

        try {
            //可能会有多个区间
            val intervalArray = sampleIntervals.split(",")
            // More than ten intervals, a malformed entry or a non-numeric bound leaves inIntervals
            // false and drops the event. Example: with "[0-1000],[5000-3000]" and hash 4000, the
            // first interval misses and the second is swapped to 3000-5000, matches and ends the
            // loop.
            if (intervalArray.size <= 10) {
                for (intervalStr in intervalArray) {
                    //这时的区间是：[0-1000]，我们需要把它变成 0-1000
                    intervalStr.substring(1, intervalStr.length - 1).let {
                        val interval = it.split("-")
                        //获取起始采样数
                        var beginIntervalHashValue = interval[0].toInt()
                        //获取结束采样数
                        var endIntervalHashValue = interval[1].toInt()
                        //在Duid进行hash运算后的结果，如果在区间内，那么此条event有效，否则无效
                        if (beginIntervalHashValue > endIntervalHashValue) {
                            val temp = beginIntervalHashValue
                            beginIntervalHashValue = endIntervalHashValue
                            endIntervalHashValue = temp
                        }
                        if (beginIntervalHashValue <= duidHashValue && endIntervalHashValue >= duidHashValue) {
                            inIntervals = true
                        }
                    }
                    //如果在区间内，直接终止循环
                    if (inIntervals) {
                        break
                    }
                }
            } else {
                logger.e("TrackExt",  "sample interval more than 10" )
            }
        } catch (ex: Exception) {
            logger.e("TrackExt",  "sampleIntervals exception:$ex" )
        }

        if (!inIntervals) {
            logger.logCore(
                "TrackRecord",
                "appId=[$appId], result=[success:false, msg:\"event is not on the sample intervals\"], data=[$trackBean]"
            )
            realTrackBean = null
        }

        return realTrackBean
    }

    fun filterEventInternal(appId: Long, trackBean: TrackBean, filterMap: Map<String, EventRuleEntity>): TrackBean? {
        // An empty rule map lets every event through without applying any rule, whereas a missing
        // key in a non-empty map drops the event.
        if (filterMap.isEmpty()) {
            return trackBean
        }
        val key: String = trackBean.event_group + "_" + trackBean.event_id
        val eventEntity = filterMap[key]
        if (null == eventEntity) {
            logger.logCore(
                "TrackRecord",
                "appId=[" + appId + "], result=[success:false, msg:\"event is not on the whitelist\"], data=[" + trackBean + "]"
            )
            return null
        } else {
            // Types 2 and 4 depend on a runtime switch. checkTrackType runs first so that
            // lastedTrackTypeBinary is current before it is parsed into the enabled list.
            if (eventEntity.trackType == 4 || eventEntity.trackType == 2) {
                TrackTypeHelper.checkTrackType()
                val trackTypeList = TrackTypeHelper.parasTrackTypeList(TrackTypeHelper.lastedTrackTypeBinary)
                if (trackTypeList.isEmpty()) {
                    logger.d("DataFilterList", "appId=[$appId] EventFilter: filterEventInternal() trackTypeList is empty,can not upload")
                    return null
                }
                if (trackTypeList.indexOf(eventEntity.trackType) != -1) {
                    applyRule(trackBean, eventEntity)
                } else {
                    logger.logCore(
                        "TrackRecord",
                        "appId=[" + appId + "], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[" + trackBean + "]"
                    )
                    return null
                }
            } else {
                applyRule(trackBean, eventEntity)
            }
            return trackBean
        }
    }


    private fun applyRule(bean: TrackBean, entity: EventRuleEntity) {
        bean.run {
            head_switch = entity.headSwitch
            track_type = entity.trackType
            upload_type = entity.uploadType
            data_type = entity.dataType
            event_cache_status = 1
            event_sample_intervals = entity.samplingIntervals

            // Realtime events keep their existing net type; other events get Wi-Fi only for "WIFI"
            // and any network otherwise.
            if (entity.uploadType != UploadType.REALTIME.value()) {
                event_net_type = if (entity.acceptNetType == "WIFI") EventNetType.NET_TYPE_WIFI else EventNetType.NET_TYPE_ALL_NET
            }
        }
    }

}
