/*
 * Mutable record of one traced call, holding the trace id, method name, level, client package and
 * version, server address, brand, model, start and end times, status and error text. Every String
 * field starts null and both times start at 0 until set. It is Serializable and is the type that
 * IAppTrace.uploadTrace receives, and toString writes every field in one fixed order.
 */
package com.heytap.trace

import java.io.Serializable

class TraceSegment : Serializable{
    /**
     * traceId， 链路id
     */
    var traceId: String? = null

    /**
     * 方法名
     */
    var methodName: String? = null

    /**
     * 等级
     */
    var level: String? = null

    /**
     * 客户端包名
     */
    var appPackage: String? = null

    /**
     * 服务地址
     */
    var serverIp: String? = null

    /**
     * 品牌
     */
    var brand: String? = null

    /**
     * 客户端版本
     */
    var appVersion: String? = null

    /**
     * 机型
     */
    var model: String? = null

    /**
     * 请求开始时间
     */
    var startTime: Long = 0

    /**
     * 请求结束时间
     */
    var endTime: Long = 0

    /**
     * 上传状态
     */
    var status: String? = null

    /**
     * 错误信息
     */
    var errorMsg: String? = null

    override fun toString(): String {
        // An unset String field prints as null inside its quotes, because StringBuilder appends
        // the text null for a null String.
        val builder = StringBuilder("AndroidTraceSegment{traceId='")
        builder.append(traceId).append("'").append(", methodName='")
        builder.append(methodName).append("'").append(", level='")
        builder.append(level).append("'").append(", appPackage='")
        builder.append(appPackage).append("'").append(", serverIp='")
        builder.append(serverIp).append("'").append(", brand='")
        builder.append(brand).append("'").append(", appVersion='")
        builder.append(appVersion).append("'").append(", model='")
        // Only the two Long times appear without quotes, so a fresh segment shows startTime=0,
        // endTime=0.
        builder.append(model).append("'").append(", startTime=")
        builder.append(startTime) // 时间戳不需要转换
        builder.append(", endTime=")
        builder.append(endTime) // 时间戳不需要转换
        builder.append(", status='")
        builder.append(status).append("'").append(", errorMsg='")
        // A segment with only traceId "a" set gives AndroidTraceSegment{traceId='a',
        // methodName='null', …, startTime=0, endTime=0, status='null', errorMsg='null'}.
        builder.append(errorMsg).append("'").append("}")

        return builder.toString()
    }
}
