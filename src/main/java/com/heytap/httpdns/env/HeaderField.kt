/*
 * Collects the header names and preference keys shared by HTTP DNS request and response handling.
 * Each is a compile-time constant, so callers get the string inlined at build time. Changing a
 * value changes what is sent on the wire or which stored preference is read. Renaming a constant
 * does neither.
 */
package com.heytap.httpdns.env

/**
 * request header & response header里包含的字段
 */
public object HeaderField {

    /**
     * 上次成功访问的ip
     */
    public const val LAST_IP = "Last-Ip"

    /**
     * 重定向失败的最大重试次数
     */
    public const val MAX_RETRY = "MAX-RETRY"

    /**
     * Header name sent as "TAP-APP".
     */
    public const val HEYTAP_APP = "TAP-APP"

    /**
     * 服务端返回的等级
     */
    public const val LEVEL = "level"

    /**
     * 存储GSLB配置的key
     */
    public const val TAP_GSLB_KEY = "TAP-GSLB-KEY"

    /**
     * 是否立即重试IP
     */
    public const val HEYTAP_RETRY_IP = "TAP-RETRY-IP"

    /**
     * 路由域名
     */
    public const val HEYTAP_GSLB = "TAP-GSLB"

    /**
     * 本地DNS
     */
    public const val LOCAL_DNS = "LOCAL-DNS"


    /**
     * GSLB and okhttp identity
     */
    public const val GSLB_OKHTTP = "GSLB-OKHTTP"


    /**
     *  sp存储的key值
     */
    public const val KEY_GSLB_FORCE_LOCAL_DNS = "gslb_force_local_dns_"

    /**
     * 签名
     */
    public const val HTTPDNS_SIGNATURE = "httpdns-signature"

    /**
     * 包名
     */
    public const val PACKAGE_NAME = "Package-Name"

    /**
     * 路由数据
     */
    public const val ROUTE_DATA = "Route-Data"

    /**
     * Trace identifier header. It is lower camel case, unlike most names here.
     */
    public const val TRACE_ID = "traceId"

    /**
     * Header name for forcing HTTPS, also lower camel case.
     */
    public const val FORCE_HTTPS = "forceHttps"

    /**
     * 测试端口使用
     */
    public const val HTTP_DNS_SERVER_PORT_DEBUG = "httpdns_debug_port"

    /**
     * 单元化相关header
     */
    public const val HEADER_DN_UNIT_SET = "TAP-SET"
}
