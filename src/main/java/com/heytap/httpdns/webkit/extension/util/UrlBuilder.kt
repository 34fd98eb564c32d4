/*
 * Builds a URL from a base string and key/value pairs gathered by chained addParam calls. build
 * sorts the pairs by key, URL-encodes non-empty values as UTF-8 and appends the query to the base
 * with "?" or "&". The list sits in the instance, is sorted in place and is never cleared, so a
 * later build includes all earlier pairs.
 */
package com.heytap.httpdns.webkit.extension.util

import android.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Comparator

class UrlBuilder(private val mUrl:String) {

    companion object{
        // Orders parameters by key
        private val keyOrder: Comparator<Pair<String, String>> = Comparator { left, right ->
            left.first.compareTo(right.first)
        }

        /**
         * Examples: "a" gives "a?k=v", "a?x=1" gives "a?x=1&k=v", and "a?x=1&" gives "a?x=1&k=v"
         * with no doubled separator.
         */
        private fun joinParams(url: String, paramUrl: String): String{
            return if (url.run { contains("?") }) {
                if (url.endsWith("&"))
                    url + paramUrl
                else
                    "$url&$paramUrl"
            } else
                "$url?$paramUrl"
        }
    }
    private val params: MutableList<Pair<String, String>> = ArrayList<Pair<String, String>>()

    fun addParam(key:String?, value:String): UrlBuilder {
        // Null or empty keys are dropped without error, and the builder is still returned for
        // chaining.
        key?.let {
            if (it.isNotEmpty()) {
                params.add(Pair(it, value))
            }
        }
        return this
    }

    fun addParam(key:String?, value:Long):UrlBuilder {
        key?.let {
            if (it.isNotEmpty()) {
                params.add(Pair(it, value.toString()))
            }
        }
        return this
    }

    fun addParam(key: String?, value: Int):UrlBuilder {
        key?.let {
            if (it.isNotEmpty()) {
                params.add(Pair(it, value.toString()))
            }
        }
        return this
    }

    /**
     * A null or empty map adds nothing; unlike the single-pair overloads, keys from the map are
     * not checked for emptiness.
     */
    fun addParam(map: Map<String, String>?):UrlBuilder {
        map?.let {
            if (it.isNotEmpty()) {
                for (key in it.keys) {
                    params.add(Pair<String, String>(key, it[key]))
                }
            }
        }
        return this
    }

    @Throws(IllegalArgumentException::class)
    fun build(): String {
        when {
            params.isEmpty() -> {
                return mUrl
            }
            else -> {
                // The sort is stable, so pairs with equal keys keep the order they were added in.
                params.sortWith(keyOrder)
                val paramsBuilder = java.lang.StringBuilder()
                try {
                    params.forEach {
                        if (paramsBuilder.isNotEmpty())
                            paramsBuilder.append("&")
                        // A null or empty value gives "key=" with nothing after it, and keys are
                        // never encoded.
                        if (it.second.isNullOrEmpty()) {
                            paramsBuilder.append(it.first).append("=")
                        } else {
                            paramsBuilder.append(it.first)
                                    .append("=")
                                    .append(URLEncoder.encode(it.second, "UTF-8"))

                        }
                    }
                } catch (e:UnsupportedEncodingException){
                    // UnsupportedEncodingException is rethrown as an IllegalArgumentException with
                    // the same message.
                    throw IllegalArgumentException(e.message)
                }

                return joinParams(mUrl, paramsBuilder.toString())
            }
        }
    }
}
