/*
 * Records a trace segment for each outgoing OkHttp request and uploads it through the optional
 * IAppTrace. The request is rebuilt and passed down the chain. When TraceUtils builds a segment,
 * the segment gets the end time, status and server IP, or the error details, before being
 * uploaded.
 */
package com.heytap.okhttp.trace

import com.heytap.common.Logger
import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.util.timeMillis
import com.heytap.okhttp.extension.util.isEnableCustomizeHeader
import com.heytap.trace.IAppTrace
import com.heytap.trace.TraceUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AppTraceInterceptor(
    val logger: Logger?,
    val appTrace: IAppTrace? = null
) : Interceptor {
    companion object {
        const val TAG = "AppTrace"
        const val HEADER_HOST = "Host"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        val methodName = TraceUtils.getMethodName(
            url = request.url.toString(),
            method = request.method,
            host = request.header(HEADER_HOST)
        )
        val segment = TraceUtils.buildTraceSegment(methodName, appTrace?.getSamplingRatio())

        // With no segment, the request goes through without trace headers and nothing is uploaded.
        if (segment == null) {
            return chain.proceed(requestBuilder.build())
        } else {
            try {
                if(request.isEnableCustomizeHeader()) {
                    // A null traceId or level is sent as an empty header value rather than leaving
                    // the header out.
                    requestBuilder.addHeader("traceId", segment.traceId ?: "")
                    requestBuilder.addHeader("level", segment.level ?: "")
                }
                val response=chain.proceed(requestBuilder.build())
                // The target IP is read from the original request's RequestAttachInfo tag, and
                // only after proceed returns.
                segment.serverIp = request.tag(RequestAttachInfo::class.java)?.targetIp() ?: ""
                segment.endTime = timeMillis()
                segment.status=response.code.toString()
                return response
            } catch (e: IOException) {
                segment.endTime = timeMillis()
                segment.status = "error"
                segment.errorMsg = e.toString()
                throw e
            } catch (e: RuntimeException) {
                segment.endTime = timeMillis()
                segment.status = "error"
                segment.errorMsg = e.toString()
                throw e
            }finally {
                logger?.d(TAG,"upload com.heytap.trace-> $segment")
                try {
                    appTrace?.uploadTrace(segment)
                }catch (e:Throwable){
                    logger?.d(TAG,"upload error ",e)
                }
            }
        }
    }
}
