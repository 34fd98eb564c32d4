/*
 * Decides when stored statistics should be reported and then reports them. HubbleDao calls
 * checkIfNeedPushData after each merge. On the first call it sums call_cnt over all rows and
 * pushes if the sum reaches the configured cache minimum. On later calls it pushes only when more
 * than the configured interval in minutes has passed since lastCheckTime. pushData sends one
 * tracking event per stored row and then drops all rows through the dao.
 */
package com.heytap.okhttp.extension.hubble

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.net.track.TrackAdapter
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.hubble.cloudconfig.HubbleConfigLogic

class HubbleDaoCheckStrategy(private val dao: HubbleDao) : IDaoCheckStrategy {

    /**
     * Zero means never checked. It is set on the first call whether or not that call pushes, and
     * again on each push triggered by time.
     */
    private var lastCheckTime: Long = 0

    override fun checkIfNeedPushData(
        context: Context?,
        heyCenter: HeyCenter?,
        statConfig: HttpStatConfig?,
        logger: Logger
    ) {
        val curTime = System.currentTimeMillis()
        // Falls back to 10 when no config component is available; the comparison below treats this
        // value as minutes.
        val realIntervalTime =
            heyCenter?.getComponent(HubbleConfigLogic::class.java)?.getReportIntervalTime() ?: 10L
        // Falls back to 100 calls when no config component is available.
        val realHubbleCacheMinSize =
            heyCenter?.getComponent(HubbleConfigLogic::class.java)?.getHubbleCacheMinSize() ?: 100
        logger.d(
            "HubbleLog",
            "HubbleDaoCheckStrategy: checkIfNeedPushData: realIntervalTime = ${realIntervalTime}，" +
                    " realHubbleCacheMinSize = ${realHubbleCacheMinSize}"
        )
        var needPush = false
        when {
            // The count threshold is only evaluated here; once lastCheckTime is set, only the
            // elapsed-time branch can trigger a push.
            lastCheckTime == 0L -> {
                // first check
                lastCheckTime = curTime
                val hubbleEntityList = dao.getAllHubbleList()
                var sumCallCnt = 0
                for (hubbleEntity in hubbleEntityList) {
                    sumCallCnt += hubbleEntity.call_cnt
                }
                if (sumCallCnt >= realHubbleCacheMinSize) {
                    needPush = true
                    logger.d(
                        "HubbleLog",
                        "HubbleDaoCheckStrategy: checkIfNeedPushData: The number of requests is more than the cache threshold "
                    )
                } else {
                    logger.d(
                        "HubbleLog",
                        "HubbleDaoCheckStrategy: checkIfNeedPushData: The number of requests is less than the cache threshold "
                    )
                }
            }
            // Strictly greater than the interval in milliseconds: with an interval of 10, 600000
            // ms must pass, so a last check at 1000000 and a current time of 1600001 pushes.
            curTime - lastCheckTime > realIntervalTime * 60 * 1000 -> {
                logger.d(
                    "HubbleLog",
                    "HubbleDaoCheckStrategy: checkIfNeedPushData: The time difference is more than the threshold  "
                )
                lastCheckTime = curTime
                needPush = true
            }
            else -> {
                logger.d(
                    "HubbleLog",
                    "HubbleDaoCheckStrategy: checkIfNeedPushData: The time difference is less than the threshold  "
                )
            }
        }
        logger.d("HubbleLog", "HubbleDaoCheckStrategy: checkIfNeedPushData: needPush = $needPush")
        if (needPush) {
            pushData(context, statConfig, logger)
        }
    }

    /**
     * Reads every row again rather than reusing the list from the check, so it reports all rows
     * stored at this moment.
     */
    override fun pushData(context: Context?, statConfig: HttpStatConfig?, logger: Logger) {
        logger.d("HubbleLog", "HubbleDaoCheckStrategy: pushData")
        val hubbleEntityList = dao.getAllHubbleList()
        for (hubbleEntity in hubbleEntityList) {
            // A new adapter per row makes each row a separate event; with a null context no
            // adapter is made and every add and track call is skipped.
            val trackAdapter = context?.let {
                TrackAdapter.create(
                    it,
                    statConfig?.statisticCaller,
                    logger
                )
            }
            // Text fields are passed as stored, and numeric counters are converted with toString.
            trackAdapter?.add("network_type", hubbleEntity.network_type)
            trackAdapter?.add("isp", hubbleEntity.isp)
            trackAdapter?.add("method", hubbleEntity.method)
            trackAdapter?.add("dest_ip", hubbleEntity.dest_ip)
            trackAdapter?.add("host", hubbleEntity.host)
            trackAdapter?.add("dns_cnt", hubbleEntity.dns_cnt.toString())
            trackAdapter?.add("dns_fail_cnt", hubbleEntity.dns_fail_cnt.toString())
            trackAdapter?.add("dns_suc_cnt", hubbleEntity.dns_suc_cnt.toString())
            trackAdapter?.add("dns_tm", hubbleEntity.dns_tm.toString())
            trackAdapter?.add("dns_max_tm", hubbleEntity.dns_max_tm.toString())
            trackAdapter?.add("dns_min_tm", hubbleEntity.dns_min_tm.toString())
            trackAdapter?.add("connect_cnt", hubbleEntity.connect_cnt.toString())
            trackAdapter?.add("connect_fail_cnt", hubbleEntity.connect_fail_cnt.toString())
            trackAdapter?.add("connect_suc_cnt", hubbleEntity.connect_suc_cnt.toString())
            trackAdapter?.add("connect_session_cnt", hubbleEntity.connect_session_cnt.toString())
            trackAdapter?.add("connect_tm", hubbleEntity.connect_tm.toString())
            trackAdapter?.add("connect_max_tm", hubbleEntity.connect_max_tm.toString())
            trackAdapter?.add("connect_min_tm", hubbleEntity.connect_min_tm.toString())
            trackAdapter?.add("connect_300ms_cnt", hubbleEntity.connect_300ms_cnt.toString())
            trackAdapter?.add("connect_500ms_cnt", hubbleEntity.connect_500ms_cnt.toString())
            trackAdapter?.add("connect_1s_cnt", hubbleEntity.connect_1s_cnt.toString())
            trackAdapter?.add("connect_3s_cnt", hubbleEntity.connect_3s_cnt.toString())
            trackAdapter?.add("header_cnt", hubbleEntity.header_cnt.toString())
            trackAdapter?.add("header_suc_cnt", hubbleEntity.header_suc_cnt.toString())
            trackAdapter?.add("header_tm", hubbleEntity.header_tm.toString())
            trackAdapter?.add("call_cnt", hubbleEntity.call_cnt.toString())
            trackAdapter?.add("call_suc_cnt", hubbleEntity.call_suc_cnt.toString())
            trackAdapter?.add("call_tm", hubbleEntity.call_tm.toString())
            trackAdapter?.add("call_300ms_cnt", hubbleEntity.call_300ms_cnt.toString())
            trackAdapter?.add("call_500ms_cnt", hubbleEntity.call_500ms_cnt.toString())
            trackAdapter?.add("call_1s_cnt", hubbleEntity.call_1s_cnt.toString())
            trackAdapter?.add("call_3s_cnt", hubbleEntity.call_3s_cnt.toString())
            // Sends the fields collected for this row as one event under HttpStatHelper.APP_CODE
            // with the given identifiers.
            trackAdapter?.track(HttpStatHelper.APP_CODE, "20000", "20001")
        }
        // Runs after the loop finishes, so counting restarts from an empty table once the rows
        // have been passed to track.
        dao.dropAllHubbleData()
    }
}
