/*
 * A trace hook wraps each request: interceptor hands the request to processChain for the response,
 * and uploadTrace sends a filled TraceSegment.
 */
package com.heytap.trace

import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import java.io.IOException

interface IAppTrace {

    @Throws(IOException::class)
    fun interceptor(request: IRequest, method: String, processChain: (request: IRequest) -> IResponse): IResponse


    /**
     * 获取埋点开关的采样率
     */
    fun getSamplingRatio(): Int
    /**
     * 上传埋点数据
     */
    @Throws(Exception::class)
    fun uploadTrace(segment: TraceSegment)
}
