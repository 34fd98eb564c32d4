/*
 * Collects timing and connection statistics for one call from a sequence of event callbacks and
 * sends them once through a track adapter. Each start callback stamps an uptime timestamp and sets
 * callStage, and the matching end callback turns it into a duration. Each duration is kept both as
 * the latest value and as an ordered list, so retries show up as extra entries. newSteam opens a
 * retry record and a connection record, which the connect, acquire and failure callbacks then fill
 * in. The call and any QUIC or TCP race each hold a bit in pendingRaceFlags, and upload runs only
 * when the last bit is cleared.
 */
package com.heytap.okhttp.extension.track

import android.os.Build
import android.os.SystemClock
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.default
import com.heytap.nearx.net.track.TrackAdapter
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatRateHelper
import com.heytap.okhttp.extension.track.bean.CallStage
import com.heytap.okhttp.extension.track.bean.ConnInfo
import com.heytap.okhttp.extension.track.bean.ConnRetry
import com.heytap.okhttp.extension.track.bean.RaceInfo
import com.heytap.okhttp.extension.track.bean.RaceQuicInfo
import com.heytap.okhttp.extension.track.bean.RaceTcpInfo
import com.heytap.okhttp.extension.track.bean.RetryRquest
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Logger, context, statistics caller and rate helper all come from statHelper, so they are fixed
 * when the helper is built.
 */
class CallTrackHelper(private val statHelper: HttpStatHelper) {

    /**
     * newSteam resets this to 0, so it counts failures within the current stream only, while
     * totalFailedIpCount keeps the sum for the whole call.
     */
    private var failedIpCount = 0                //上一次建联失败的 IP 数目，在调用 connectStart 前赋值。每次 connectFailed 会增加一次
    private var dnsStartTime: Long = 0           //dns 开始时间戳
    private var dnsTime: Long = 0                //dns 流程耗时
    private var connectStartTime: Long = 0       //connect 开始时间戳
    /**
     * Measured from connectStartTime, which holds the first connectStart of the current stream, so
     * it includes time spent on IPs that failed before the one that connected.
     */
    private var connectTime: Long = 0            //connect 耗时
    private var callStartTime: Long = 0          //call 开始时间戳
    private var retryStartTime: Long = 0         //request 重试开始时间戳
    private var requestHeadersStartTime: Long = 0 //requestHeaders 开始时间戳
    private var requestBodyStartTime: Long = 0   //requestBody 开始时间戳
    private var responseHeadersStartTime: Long = 0 //responseHeaders 开始时间戳
    private var responseBodyStartTime: Long = 0  //responseBody 开始时间戳
    private var secureConnectStartTime: Long = 0 //secureConnect 开始时间戳
    /**
     * These scalar fields hold only the most recent measurement; each end callback also appends it
     * to the matching list below.
     */
    private var requestHeadersTime: Long = 0     //requestHeaders 耗时
    private var requestBodyTime: Long = 0        //requestBody 耗时
    private var responseHeadersTime: Long = 0    //responseHeaders 耗时
    private var responseBodyTime: Long = 0       //responseBody 耗时
    private var requestTime: Long = 0            //网络请求耗时
    private var secureConnectTime: Long = 0      //secureConnect 耗时


    private var tlsVersion: String? = null                   //安全连接协商得到的 TLS版本
    /**
     * Stays -1 until secureConnectEnd stores the resume value it was given, which may be null.
     */
    private var tlsResumeCount: Int? = -1
    private var requestHeadersTimes = ArrayList<Long>()      //requestHeadersTime 集合. 顺序依次为发生时间
    private var requestBodyTimes = ArrayList<Long>()         //requestBodyTime 集合 顺序依次为发生时间
    private var responseHeadersTimes = ArrayList<Long>()     //responseHeadersTime 集合 顺序依次为发生时间
    private var responseBodyTimes = ArrayList<Long>()        //responseBodyTime 集合 顺序依次为发生时间
    private var requestTimes = ArrayList<Long>()             //requestTime 集合 顺序依次为发生时间
    private var secureConnectTimes = ArrayList<Long>()       //secureConnectTime 集合 顺序依次为发生时间
    private var connectTimes = ArrayList<Long>()             //connectTime 集合 顺序依次为发生时间

    private var retryCount: Int = -1 //重试次数  初始为 -1，首次请求为 0，1 为第一次重试，依此类推
    /**
     * Always the last element of connInfoList, set by newSteam; until the first newSteam it is
     * null and every connInfo?.let does nothing.
     */
    private var connInfo: ConnInfo? = null //对应建联信息
    private var connRetry: ConnRetry? = null //当前建联的尝试记录
    private val connInfoList = ArrayList<ConnInfo>()
    /**
     * Always the last element of retryRequestList, created by newSteam and later marked failed by
     * streamFailed.
     */
    private var retryRequest: RetryRquest? = null // 对应的重试请求
    private val retryRequestList = ArrayList<RetryRquest>()

    private var totalFailedIpCount = 0           //错误 IP 数
    private var totalConnCount: Int = 0          //总共的建联次数
    private var isRace: Boolean = false          //本次是否开启了 race 模式
    private var carrier: String = ""             //本次运营商信息
    private var callStage: String = CallStage.UNKNWON.value()  //本次访问当前所处的阶段
    private var raceStartTime: Long = 0                        //race 开始时间戳
    private var raceInfo: RaceInfo? = null                     //race 模式下的信息
    private var connectRetryStartTime: Long = 0                //尝试连接开始时间戳
    /**
     * Bit 1 is the call itself, set from the start; raceQuicStart adds bit 2 and raceTcpStart adds
     * bit 4, and the matching result or end callback clears its bit with xor.
     */
    private var pendingRaceFlags = 1                      // 记录 call 与 race 流程的标识,为 0 时才表示一次访问流程已结束

    private var destIp: String = "" //本次的目标 IP
    private var protocolName: String = "" //本次访问使用的协议

    companion object {
        private const val TAG = "CallTrackHelper"
    }

    private val logger: Logger = statHelper.logger
    private val trackAdapter: TrackAdapter =
        TrackAdapter.create(statHelper.context, statHelper.statisticSdkCaller, logger)
    private var statRateHelper: StatRateHelper = statHelper.statRateHelper

    /**
     * DeviceInfo is built on the first getDeviceInfo call and shared afterward by callStart and
     * upload.
     */
    private val deviceInfoLazy = lazy {
        DeviceInfo(statHelper.context, logger)
    }
    private val apkInfo: IApkInfo? by lazy {
        HeyCenter.getService(IApkInfo::class.java)
    }

    /**
     * 统计上报
     */
    private fun upload() {
        // When the rate helper refuses, the collected fields are not tracked and nothing in this
        // class tries again.
        if (!statRateHelper.canUpload())
            return

        // Each phase goes out twice, as its latest value and as the full list; a call with two
        // streams reports two entries in write_header_time_list.
        trackAdapter.add("dns_time", dnsTime.toString())
            .add("connect_time", connectTime.toString())
            .add("connect_time_list", jsonReplace(connectTimes.toString()))
            .add("tls_time", secureConnectTime.toString())
            .add("tls_time_list", jsonReplace(secureConnectTimes.toString()))
            .add("write_header_time", requestHeadersTime.toString())
            .add("write_header_time_list", jsonReplace(requestHeadersTimes.toString()))
            .add("write_body_time", requestBodyTime.toString())
            .add("write_body_time_list", jsonReplace(requestBodyTimes.toString()))
            .add("request_time", requestTime.toString())
            .add("request_time_list", jsonReplace(requestTimes.toString()))
            .add("read_header_time", responseHeadersTime.toString())
            .add("read_header_time_list", jsonReplace(responseHeadersTimes.toString()))
            .add("read_body_time", responseBodyTime.toString())
            .add("read_body_time_list", jsonReplace(responseBodyTimes.toString()))
            .add("dest_ip", destIp)      //访问的最终 IP 地址
            .add("protocol", protocolName)   //使用的协议
            .add("conn_extra", jsonReplace(connInfoList.toString()))
            .add("is_race", isRace.toString())
            .add("total_failed_ip_count", totalFailedIpCount.toString()) //访问过程中的错误 IP 次数累计
            .add("total_conn_count", totalConnCount.toString())          //访问过程中建联的次数
            .add("retry_count", retryCount.toString())            //请求重试的次数
            .add("is_reuse", connInfo?.is_reuse.toString())                      //最后的链接是否连接池复用
            .add("tls_version", tlsVersion)
            .add("tap_glsb_key", getDeviceInfo()?.tapGlsbKey)

        // A pooled connection does no handshake in this call, so tls_resume is added only when the
        // final connection was newly opened; a null connInfo also counts as not reused.
        if (connInfo?.is_reuse != true) {
            trackAdapter.add("tls_resume", tlsResumeCount?.toString())
        }
        statRateHelper.save()
        trackAdapter.track(
            20214,
            "10000",
            "10012"
        )
    }

    /**
     * Returns the negotiated cipher suite's Java name, or null when there is no handshake or no
     * suite.
     */
    fun getCipherSuite(it: Handshake?): String? {
        return it?.cipherSuite?.javaName
    }

    fun getTlsVersion(it: Handshake?): String? {
        return it?.tlsVersion?.javaName
    }

    /**
     * The first call builds the DeviceInfo; later calls return the same object.
     */
    fun getDeviceInfo(): DeviceInfo? {
        return deviceInfoLazy.value
    }

    /**
     * Marks the call successful and clears bit 1; if a race is still pending, that race's result
     * callback triggers the upload instead.
     */
    fun callEnd(call: Call) {
        logger.d(TAG, "callEnd ${call.request().url}")
        retryRequestList.lastOrNull()?.let {
            // Closes the timing of the last stream, measured from the newSteam that opened it.
            it.retry_time = SystemClock.uptimeMillis() - retryStartTime
            // retryCount is above 0 only after two or more newSteam calls, so a call with a single
            // stream sends no retry_extra on success.
            if (retryCount > 0) trackAdapter.add("retry_extra", jsonReplace(retryRequestList.toString()))
        }
        val callTime: Long = SystemClock.uptimeMillis() - callStartTime
        trackAdapter.add("call_success", true.toString())
            .add("call_time", callTime.toString())

        //清除本次 call 的标记，全部标记清除后才上报
        pendingRaceFlags = pendingRaceFlags xor 1

        if (pendingRaceFlags == 0) {
            upload()
        }
    }

    /**
     * Like callEnd, but it records the exception and its type. It always attaches retry_extra when
     * at least one stream was opened.
     */
    fun callFailed(call: Call, ioe: Throwable) {
        logger.d(
            TAG,
            "callFailed ${call.request().url} ex ${detail(ioe)}"
        )
        retryRequestList.lastOrNull()?.let {
            it.retry_time = SystemClock.uptimeMillis() - retryStartTime
            trackAdapter.add("retry_extra", jsonReplace(retryRequestList.toString()))
        }
        val callTime: Long = SystemClock.uptimeMillis() - callStartTime
        trackAdapter.add("call_exception", ioe.toString())
            .add("response_code", type(ioe))
            .add("call_success", false.toString()).add("call_time", callTime.toString())

        //清除本次 call 的标记，全部标记清除后才上报
        pendingRaceFlags = pendingRaceFlags xor 1

        if (pendingRaceFlags == 0) {
            upload()
        }
    }

    /**
     * Must run before newSteam, because the carrier cached here is copied into every ConnInfo that
     * newSteam creates.
     */
    fun callStart(call: Call) {
        logger.d(TAG, "callStart:${call.request().url}")
        callStartTime = SystemClock.uptimeMillis()

        // 缓存运营商信息
        carrier = getDeviceInfo()?.carrierNameIfWifi.toString()

        // Request-wide fields are added once here; later callbacks add their own fields to the
        // same adapter before upload sends them.
        trackAdapter.add("method", call.request()?.method)
            .add("sdk_version", "4.9.3.5")
            .add("path", call.request()?.url?.encodedPath?.default())
            .add("package_name", apkInfo?.packageName())
            .add("os_version", Build.VERSION.RELEASE)
            .add("model", Build.MODEL)
            .add("network_type", getDeviceInfo()?.networkType)
            .add("network_connected", getDeviceInfo()?.isConnectNet.toString())
            .add("carrier", carrier)
            .add("domain", call.request().url.host)
    }

    /**
     * Ends a successful connect of the current stream and closes both the stream-wide connectTime
     * and the open ConnRetry's own time.
     */
    fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        logger.d(TAG, "connectEnd ${call.request().url}")
        protocolName = protocol.toString()
        connectTime = SystemClock.uptimeMillis() - connectStartTime
        connectTimes.add(connectTime)

        // connectFailed also increments this, so total_conn_count is every attempt of the call,
        // successful or not.
        totalConnCount++

        //保存本次建联结果
        connInfo?.let {
            it.conn_time = connectTime
            it.conn_success = true
            // Two failed IPs followed by a success give failed_ip_count 2 here and conn_count 3 on
            // the retry record, which counts the successful attempt too.
            it.failed_ip_count = failedIpCount
        }

        //保存本次建联结果
        retryRequest?.conn_count = (failedIpCount + 1)

        // conn_retry_time covers only this last attempt, from its own connectStart, while
        // connectTime spans all attempts of the stream.
        connRetry?.conn_retry_time = SystemClock.uptimeMillis() - connectRetryStartTime
    }

    /**
     * Records one failed IP attempt on the counters, the open ConnRetry and the current retry and
     * connection records.
     */
    fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException
    ) {
        logger.d(
            TAG,
            "connectFailed ${call.request().url} ex ${detail(ioe)}"
        )
        // A null protocol leaves the protocol recorded by an earlier callback in place.
        protocol?.let {
            protocolName = it.toString()
        }
        failedIpCount++
        totalFailedIpCount++
        totalConnCount++

        //保存本次建联结果
        connRetry?.let {
            it.conn_retry_time = SystemClock.uptimeMillis() - connectRetryStartTime
            it.conn_retry_success = false
            it.conn_retry_ex_name = ioe.javaClass.name
            it.conn_retry_ex_message = ioe.message
            it.conn_retry_ex_cause_name = ioe.cause?.javaClass?.name
            it.conn_retry_ex_cause_message = ioe.cause?.message
            // The stage is whatever the last start callback set, such as SOKCET_CONNECT after
            // connectStart or TLS_CONNECT after secureConnectStart.
            it.conn_retry_ex_stage = callStage
        }

        // No +1 here, unlike connectEnd, because no attempt in this stream has succeeded yet.
        retryRequest?.conn_count = failedIpCount

        //保存本次建联结果
        connInfo?.let {
            it.conn_success = false
            it.failed_ip_count = failedIpCount
        }

    }

    fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.d(TAG, "connectSocketEnd ${call.request().url}")
    }

    /**
     * Starts one socket attempt to a single address. destIp is updated on every attempt, so it
     * ends up holding the last address tried.
     */
    fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.d(TAG, "connectStart ${call.request().url}")
        destIp = inetSocketAddress.address.hostAddress

        connectRetryStartTime = SystemClock.uptimeMillis()

        // Only the first attempt of a stream sets this. If attempts start at 100 and 300 and the
        // second ends at 450, connectTime is 350 and conn_retry_time is 150.
        if (connectStartTime == 0.toLong()) {
            connectStartTime = connectRetryStartTime
        }

        // Opening a socket means the record is no longer a pooled reuse. Each attempt appends its
        // own ConnRetry, and connRetry points at it for connectEnd and connectFailed.
        connInfo?.let {
            it.dest_ip = destIp
            it.is_reuse = false
            //初始化一个重试记录类
            val tmpConnInfo = ConnRetry()
            // race_extra refers to the same RaceInfo object that raceQuicResult and raceTcpResult
            // fill in later.
            if (isRace) {
                tmpConnInfo.race_extra = raceInfo
            }
            it.conn_retry_list.add(tmpConnInfo)
            connRetry = tmpConnInfo
        }


        retryRequest?.retry_dest_ip = destIp

        callStage = CallStage.SOKCET_CONNECT.value()
    }

    /**
     * The final IP and protocol come from the acquired connection, so they stay correct for pooled
     * connections, where connectStart never ran.
     */
    fun connectionAcquired(call: Call, connection: Connection) {
        logger.d(TAG, "connectionAcquired ${call.request().url}")
        destIp = connection.route()?.socketAddress?.address?.hostAddress.toString()
        protocolName = connection.protocol().toString()

        connInfo?.let {
            it.dest_ip = destIp
            // Acquiring a connection counts as success for this record even when no connect
            // callbacks ran.
            it.conn_success = true
        }

        retryRequest?.retry_dest_ip = destIp
    }

    fun connectionReleased(call: Call, connection: Connection) {
        logger.d(TAG, "connectionReleased ${call.request().url}")
    }

    fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        logger.d(TAG, "dnsEnd ${call.request().url}")
        // Only the latest lookup is kept; DNS has no list of past values.
        dnsTime = SystemClock.uptimeMillis() - dnsStartTime
    }

    fun dnsStart(call: Call, domainName: String) {
        logger.d(TAG, "dnsStart ${call.request().url}")
        dnsStartTime = SystemClock.uptimeMillis()
        callStage = CallStage.NDS.value()
    }

    /**
     * Runs once for every stream, the first request included. retryCount goes from -1 to 0 on the
     * first call, and each later call opens a new retry and connection record.
     */
    fun newSteam(call: Call) {
        logger.d(TAG, "newSteam:${call.request().url}")
        //重试相关的数据在此处创建
        this.retryCount++
        this.retryStartTime = SystemClock.uptimeMillis()
        // These per-stream values are reset so the next connectStart starts connectTime and the
        // failure count afresh.
        this.failedIpCount = 0
        this.connectStartTime = 0.toLong()

        retryRequest = RetryRquest()
        retryRequestList.add(retryRequest!!)

        //连接信息
        val info = ConnInfo()
        info.carrier = carrier
        info.is_race = false
        // Starts as reused; connectStart sets it to false if a socket is actually opened.
        info.is_reuse = true
        connInfoList.add(info)
        connInfo = info
    }

    /**
     * Records the QUIC side of a race on raceInfo, then clears bit 2 and uploads if no other bit
     * remains.
     */
    fun raceQuicResult(call: Call, success: Boolean, e: Throwable?) {
        logger.d(
            TAG,
            "raceQuicResult ${call.request().url} success= $success   ex ${e?.let { detail(it) }}"
        )
        raceInfo?.let {
            if (success) {
                it.winner = "quic"
            }
            // A fresh RaceQuicInfo replaces any earlier one, and quic_cost is measured from
            // raceStart.
            it.quic = RaceQuicInfo()
            it.quic?.quic_cost = SystemClock.uptimeMillis() - raceStartTime

            if (e != null) {
                it.quic?.is_ex_happen = true
                it.quic?.quic_ex_name = e.javaClass.name
                it.quic?.quic_ex_message = e.message
                it.quic?.quic_ex_cause_name = e.cause?.javaClass?.name
                it.quic?.quic_ex_cause_message = e.cause?.message
            }
        }

        // With both races running the flags go 1, 3, 7; the TCP result makes 3, callEnd makes 2
        // and this xor makes 0, so this callback uploads.
        pendingRaceFlags = pendingRaceFlags xor 2

        if (pendingRaceFlags == 0) {
            upload()
        }
    }

    /**
     * Sets bit 2 so that callEnd or callFailed alone cannot trigger the upload before the QUIC
     * result arrives.
     */
    fun raceQuicStart(call: Call, connectTimeout: Int) {
        logger.d(
            TAG,
            "raceQuicStart  ${call.request().url}connectTimeout: $connectTimeout"
        )
        pendingRaceFlags = pendingRaceFlags or 2
    }

    /**
     * Must run before connectStart for that attempt to carry race_extra, and before the race
     * results, which leave raceInfo untouched while it is null.
     */
    fun raceStart(call: Call) {
        logger.d(TAG, "raceStart ")
        this.raceStartTime = SystemClock.uptimeMillis()
        this.raceInfo = RaceInfo()
        connInfo?.let {
            it.is_race = true
        }
        isRace = true
    }

    /**
     * On success the winner is the TCP protocol's name; if both races report success, the one that
     * reports last sets the winner.
     */
    fun raceTcpResult(call: Call, success: Boolean, e: Throwable?, protocol: Protocol?) {
        logger.d(
            TAG,
            "raceTcpResult ${call.request().url} success= $success  protocol= ${protocol?.name?.default()}   ex ${e?.let { detail(it) }}"
        )

        raceInfo?.let {
            if (success) {
                it.winner = protocol?.name?.default()
            }
            it.tcp = RaceTcpInfo()
            it.tcp?.tcp_cost = SystemClock.uptimeMillis() - raceStartTime

            if (e != null) {
                it.tcp?.is_ex_happen = true
                it.tcp?.tcp_ex_name = e.javaClass.name
                it.tcp?.tcp_ex_message = e.message
                it.tcp?.tcp_ex_cause_name = e.cause?.javaClass?.name
                it.tcp?.tcp_ex_cause_message = e.cause?.message
            }
        }

        // Clears the bit set by raceTcpStart; the upload happens here only if the call and the
        // QUIC race have already finished.
        pendingRaceFlags = pendingRaceFlags xor 4
        if (pendingRaceFlags == 0) {
            upload()
        }
    }

    /**
     * Sets bit 4 so the upload waits for raceTcpResult.
     */
    fun raceTcpStart(call: Call) {
        logger.d(TAG, "raceTcpStart ${call.request().url}")
        pendingRaceFlags = pendingRaceFlags or 4
    }

    /**
     * The body size is added as a field on every call, so a later body overwrites or adds to the
     * earlier one as the adapter decides.
     */
    fun requestBodyEnd(call: Call, byteCount: Long) {
        logger.d(TAG, "requestBodyEnd ${call.request().url}")
        requestBodyTime = SystemClock.uptimeMillis() - requestBodyStartTime
        requestBodyTimes.add(requestBodyTime)
        trackAdapter.add("request_body_size", byteCount.toString())
    }

    fun requestBodyStart(call: Call) {
        logger.d(TAG, "requestBodyStart ${call.request().url}")
        requestBodyStartTime = SystemClock.uptimeMillis()
        callStage = CallStage.WRITE_BODY.value()
    }

    fun requestHeadersEnd(call: Call, request: Request) {
        logger.d(TAG, "requestHeadersEnd ${call.request().url}")
        requestHeadersTime = SystemClock.uptimeMillis() - requestHeadersStartTime
        requestHeadersTimes.add(requestHeadersTime)
    }

    /**
     * Copies destIp again so that the retry record holds the IP in use when writing starts.
     */
    fun requestHeadersStart(call: Call) {
        logger.d(TAG, "requestHeadersStart ${call.request().url}")
        retryRequest?.retry_dest_ip = destIp
        requestHeadersStartTime = SystemClock.uptimeMillis()
        callStage = CallStage.WRITE_HEADER.value()
    }

    fun responseBodyEnd(call: Call, byteCount: Long) {
        logger.d(TAG, "responseBodyEnd ${call.request().url}")
        responseBodyTime = SystemClock.uptimeMillis() - responseBodyStartTime
        responseBodyTimes.add(responseBodyTime)
        trackAdapter.add("response_body_size", byteCount.toString())
    }

    fun responseBodyStart(call: Call) {
        logger.d(TAG, "responseBodyStart ${call.request().url}")
        responseBodyStartTime = SystemClock.uptimeMillis()
        callStage = CallStage.READ_BODY.value()
    }

    fun responseHeadersEnd(call: Call, response: Response) {
        logger.d(TAG, "responseHeadersEnd ${call.request().url}")
        responseHeadersTime = SystemClock.uptimeMillis() - responseHeadersStartTime
        responseHeadersTimes.add(responseHeadersTime)
        // A missing X-IP-Source header is reported as an empty string.
        val xIpSource = response.header("X-IP-Source", "")
        trackAdapter.add("response_code", response.code.toString())
            .add("X-IP-Source", xIpSource)
    }

    fun responseHeadersStart(call: Call) {
        logger.d(TAG, "responseHeadersStart ${call.request().url}")
        responseHeadersStartTime = SystemClock.uptimeMillis()
        //网络请求耗时
        requestTime = responseHeadersStartTime - requestHeadersStartTime
        requestTimes.add(requestTime)
        callStage = CallStage.READ_HEADER.value()
    }

    fun secureConnectEnd(call: Call, handshake: Handshake?, resume: Int?) {
        logger.d(TAG, "secureConnectEnd ${call.request().url}")
        secureConnectTime = SystemClock.uptimeMillis() - secureConnectStartTime
        secureConnectTimes.add(secureConnectTime)
        // Only the latest handshake's TLS version and resume value are kept, so after a retry they
        // describe the last secure connect.
        tlsVersion = getTlsVersion(handshake)
        tlsResumeCount = resume
    }

    fun secureConnectStart(call: Call) {
        logger.d(TAG, "secureConnectStart ${call.request().url}")
        secureConnectStartTime = SystemClock.uptimeMillis()
        callStage = CallStage.TLS_CONNECT.value()
    }

    /**
     * Closes the current stream as failed before a possible retry, using callStage to decide
     * whether the failure happened while connecting.
     */
    fun streamFailed(call: Call, e: Exception) {
        logger.d(
            TAG,
            "streamFailed ${call.request().url},start recover judge:${detail(e)}"
        )

        // Only a failure during socket or TLS setup counts as a connect failure; later stages
        // leave connInfo unchanged.
        if (CallStage.SOKCET_CONNECT.value() == callStage
            || CallStage.TLS_CONNECT.value() == callStage
        ) {
            connectTime = SystemClock.uptimeMillis() - connectStartTime
            connectTimes.add(connectTime)
            connInfo?.let {
                it.conn_time = connectTime
                it.conn_success = false
                it.conn_ex_name = e.javaClass.name
                it.conn_ex_message = e.message
                it.conn_ex_cause_name = e.cause?.javaClass?.name
                it.conn_ex_cause_message = e.cause?.message
                it.failed_ip_count = failedIpCount
            }
        }

        // Reset so the next stream's first connectStart starts a fresh connectTime.
        connectStartTime = 0.toLong()

        // The failure is stored on the latest retry record, with the stage it failed in. callEnd
        // or callFailed then sets the final time on the last record.
        retryRequestList.lastOrNull()?.let {
            it.retry_time = SystemClock.uptimeMillis() - retryStartTime
            it.retry_ex_name = e.javaClass.name
            it.retry_ex_message = e.message
            it.retry_ex_cause_name = e.cause?.javaClass?.name
            it.retry_ex_cause_message = e.cause?.message
            it.request_success = false
            it.retry_ex_stage = callStage
        }
    }

}
