/*
 * Predicate that is true only for a non-null list of IpInfo with at least one element.
 */
package com.oplus.aiunit.vision

import okhttp3.httpdns.IpInfo

object IpInfoListNotEmpty : (List<IpInfo>?) -> Boolean {
    override fun invoke(str: List<IpInfo>?): Boolean =
        !(str.isNullOrEmpty())
}
