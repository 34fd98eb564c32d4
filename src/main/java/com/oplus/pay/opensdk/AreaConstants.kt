/*
 * Holds string constants for the pay SDK: a URL path segment that PaySdkHelper places between an
 * area base URL and a country code, plus several opaque string values kept exactly as written.
 */
package com.oplus.pay.opensdk

object AreaConstants {

    /**
     * Starts and ends with a slash, so getAppDownloadUrl can append the country code directly
     * after it.
     */
    const val GET_URL_OVERSEAS_PATH = "/plugin/post/appdownload/"

    /**
     * test1:
     * `||x{2''xiq%ozmq&xiq%g~mz{mi{%|m{|&\u007fifqgd&kge
     */
    const val test1 = "`||x{2''xiq%ozmq&xiq%g~mz{mi{%|m{|&\u007fifqgd&kge"

    /**
     * test3:
     * `||x2''xiq&xiq%g~mz{mi{%|m{|&\u007fifqgd&kge
     */
    const val test3 = "`||x2''xiq&xiq%g~mz{mi{%|m{|&\u007fifqgd&kge"

    /**
     * gray:
     * `||x{2''xzm%{xo\u007f%xiq&nafrnaf&kge
     */
    const val gray = "`||x{2''xzm%{xo\u007f%xiq&nafrnaf&kge"

    /**
     * release_IN:
     * `||x{2''af%xiq&nafrnaf&kge
     */
    const val release_IN = "`||x{2''af%xiq&nafrnaf&kge"

    /**
     * release:
     * `||x{2''{xo\u007f%xiq&nafrnaf&kge
     */
    const val release = "`||x{2''{xo\u007f%xiq&nafrnaf&kge"

}
