/*
 * Integer codes grouped by meaning: 389 and 399 mark version floors, 500 a retryable service
 * fault, and 501 to 504 upgrade or maintenance notices. Each constant's name carries only its
 * number, so the doc comments alone record its meaning.
 */
package com.heytap.common

interface HttpCode {
    companion object {
        /**
         * 最低使用版本
         */
        const val Code_389 = 389
        /**
         * 最低可支持版本
         */
        const val Code_399 = 399
        /**服务异常:稍后重试*/
        const val Code_500 = 500
        /**
         * 新版本发布
         * 强制升级:提示url
         */
        const val Code_501 = 501
        /**
         * 新版本发布
         * 强制升级:体验url
         */
        const val Code_502 = 502
        /**
         * 功能迭代
         */
        const val Code_503 = 503
        /**
         * 系统升级
         */
        const val Code_504 = 504
    }
}
