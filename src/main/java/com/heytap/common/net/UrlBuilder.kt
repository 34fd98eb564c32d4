/*
 * Collects query parameters as key/value pairs and appends them to a base URL as a sorted query
 * string with encoded values. The addParam overloads and clear only change the pending list. build
 * sorts that list in place by key and joins it onto the URL with '?' or '&'.
 */
package com.heytap.common.net

import android.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlBuilder(private val mUrl: String) {

    companion object {
        private val keyComparator: Comparator<Pair<String, String>> = ParamKeyComparator()

        fun newBuilder(url: String): UrlBuilder {
            return UrlBuilder(url)
        }
    }

    private val params: ArrayList<Pair<String, String>> = ArrayList<Pair<String, String>>()

    @Throws(IllegalArgumentException::class)
    fun build(): String {
        // With no parameters, the base URL is returned untouched and no '?' is added.
        if (params.isEmpty()) {
            return mUrl
        }

        // Sorts by key only. The list sort is stable, so repeated keys stay in the order they were
        // added.
        params.sortWith(keyComparator)

        val sb = StringBuilder()

        try {
            for (pair in params) {
                if (sb.isNotEmpty()) {
                    sb.append("&")
                }
                val value = pair.second
                if (value != null && value.isNotEmpty()) {
                    // Only values are form-encoded as UTF-8, so a space becomes '+'. Keys are
                    // appended as given, and an empty value yields "key=".
                    sb.append(pair.first).append("=").append(URLEncoder.encode(value, "UTF-8"))
                } else {
                    sb.append(pair.first).append("=")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw IllegalArgumentException(e.message)
        }

        val params: String = sb.toString()
        return if (mUrl.contains("?")) {
            if (mUrl.endsWith("&")) {
                mUrl + params
            } else {
                "$mUrl&$params"
            }
        } else {
            "$mUrl?$params"
        }
    }

    /**
     * 拼接参数
     * @param key
     * @param value
     */
    fun addParam(key: String?, value: String): UrlBuilder {
        // Null or empty keys are dropped silently, and the builder is still returned for chaining.
        if (key?.isNotEmpty() == true) {
            params.add(Pair(key, value))
        }
        return this
    }

    /**
     * 拼接参数
     * @param key
     * @param value
     */
    fun addParam(key: String?, value: Long): UrlBuilder {
        if (key?.isNotEmpty() == true) {
            params.add(Pair(key, value.toString()))
        }
        return this
    }

    /**
     * 拼接参数
     * @param key
     * @param value
     */
    fun addParam(key: String?, value: Int): UrlBuilder {
        if (key?.isNotEmpty() == true) {
            params.add(Pair(key, value.toString()))
        }
        return this
    }

    /**
     * Add a map of query params
     *
     * @param params param map
     * @return the Builder
     */
    fun addParam(params: Map<String, String>?): UrlBuilder {
        if (!params.isNullOrEmpty()) {
            for (key in params.keys) {
                this.params.add(Pair<String, String>(key, params[key]))
            }
        }
        return this
    }

    fun clear() {
        params.clear()
    }

    private class ParamKeyComparator : Comparator<Pair<String, String>> {
        /**
         * Uses plain String ordering by UTF-16 code unit, so "Z" sorts before "a".
         */
        override fun compare(l: Pair<String, String>, r: Pair<String, String>): Int {
            return l.first.compareTo(r.first)
        }
    }
}
