/*
 * Describes one network request as properties that subclasses override: HTTP method, URL, headers,
 * parameters, response parser and callback converter, plus optional throttling, cache settings and
 * parse type. The class holds no request logic itself. It only carries this configuration,
 * together with the context and send rule, for whatever code executes it. GetRequest and
 * PostRequest fix the method, so concrete requests fill in only the rest.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert

/**
 * 为了方便数据的统一管理，可以将所有的请求分为不同类别的请求。
 * 新的接口就新建自己具体的请求类，然后暴露出去新的接口给调用端。
 * 子类可以在此基础上配置缓存、解析、限流逻辑等
 */
abstract class NetworkRequest<Param, T>(val context: Context, val allowRequestRule: INetSendRule?) {

    enum class HttpMethod {
        GET,
        POST
    }

    /**
     * http请求方式,可以通过覆写该属性设置不同的请求方式，例如GET，POST
     * 参见[HttpMethod]
     */
    abstract val requestType: HttpMethod

    /**
     * request的tag
     */
    abstract val logTag: String

    /**
     * 请求参数
     */
    abstract val requestParam: BaseRequestParam<Param>?

    /**
     * 结果回调的封装类
     */
    abstract val callbackConvert: CallbackConvert<T>?

    /**
     * 请求结果解析器
     */
    abstract val responseConvert: OkhttpResponseConvert<T>?

    /**
     * 限流器
     * 流量控制功能
     * 如果需要做更多限制，可以实现TrafficStrategy，同时设置进请求中
     */
    open val trafficStrategy: TrafficStrategy?
        get() = null

    /**
     * 缓存配置,不设置即不启用缓存
     */
    open val cacheConfig: CacheConfig = CacheConfig()

    /**
     * 请求头
     */
    abstract val header: Map<String, String>?

    /***
     * 解析类型
     */
    open val typeToken: TypeToken<ResponseBean<T>>?
        get() = null

    /**
     * 请求的url
     */
    abstract val url: String?

    override fun toString(): String {
        // This reads trafficStrategy and logTag, so subclass overrides of those run whenever the
        // request is printed.
        return "Request[hasTrafficStrategy=${trafficStrategy != null} tag=$logTag]"
    }
}
