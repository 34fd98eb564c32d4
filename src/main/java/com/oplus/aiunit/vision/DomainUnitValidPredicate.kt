/*
 * Accepts a domain unit pair only when the pair is non-null, its entity is present and its IP list
 * is non-empty.
 */
package com.oplus.aiunit.vision

import com.heytap.httpdns.domainUnit.DomainUnitEntity
import okhttp3.httpdns.IpInfo

internal object DomainUnitValidPredicate : (Pair<DomainUnitEntity, List<IpInfo>>?) -> Boolean {
    override fun invoke(domainUnitInfo: Pair<DomainUnitEntity, List<IpInfo>>?): Boolean {
        return (domainUnitInfo?.first != null) && !domainUnitInfo.second.isNullOrEmpty()
    }
}
