/*
 * Turns a server host response into a domain unit entity plus its IP list. It first may switch the
 * shared carrier to the response's key header and reports success or failure to the DNS logic. It
 * then splits the body into lines: the first line is the domain unit and the rest are IP entries.
 * A null or all-blank body gives null.
 */
package com.oplus.aiunit.vision

import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.default
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.serverHost.ServerHostResponse
import kotlin.jvm.internal.Ref
import okhttp3.httpdns.IpInfo

class DnUnitResponseParser(
    private val logic: DnsCombineLogic,
    private val carrier: Ref.ObjectRef<String?>,
    private val addressInfo: AddressInfo,
    private val url: String,
    private val hostReqParam: String,
) : (ServerHostResponse?) -> Pair<DomainUnitEntity?, List<IpInfo>>? {

    override fun invoke(response: ServerHostResponse?): Pair<DomainUnitEntity?, List<IpInfo>>? {
        val headCarrierKey = response?.header?.get("TAP-GSLB-KEY")
        // Only a Wi-Fi carrier is replaced, and only by a non-empty header. Because carrier is a
        // Ref, the caller sees the new value too.
        if (carrier.element == DeviceInfo.WIFI && !headCarrierKey.isNullOrEmpty()) {
            carrier.element = headCarrierKey
            addressInfo.carrier = headCarrierKey
        }
        // A null response counts as a failure and reports a null message.
        if (response?.success == true) {
            logic.reportDnUnitSuccess(url, addressInfo.host, response.msg)
        } else {
            logic.reportDnUnitFail(url, addressInfo.host, response?.msg)
        }
        response?.bodyText?.let { body ->
            val lines = body.lines()
            // For example, a body of "\n  \n" splits into blank lines only, so this branch is
            // taken.
            if (lines.filterNot { e -> e.isBlank() }.isEmpty()) {
                logic.logger.d("DnsUnionLogic", "body is empty")
                // an empty body also ends with the "response is empty" warning
                null
            } else {
                val dnUnitEntity = logic.parseDnUnit(addressInfo.host, lines[0]) // dnUnit
                // Lines the logic can't parse come back null and are dropped. A body with only the
                // domain unit line gives an empty list.
                return Pair(dnUnitEntity, lines.drop(1).mapNotNull {
                    // parseIpInfo reads carrier.element, so the header update above must happen
                    // first.
                    logic.parseIpInfo(
                        hostReqParam,
                        carrier.element.default(),
                        it,
                        dnUnitEntity?.dnUnitSet
                    )
                }.map { ipInfo ->
                    if (!logic.dnsConfig.isEnableDnUnitSet) {
                        // When domain unit sets are disabled in config, each IP's set is
                        // overwritten with the disable value.
                        ipInfo.dnUnitSet = DomainUnitLogic.DISABLE_DN_UNITSET_VALUE
                    }
                    ipInfo
                })
            }
        } ?: logic.logger.w("DnsUnionLogic", "response is empty")
        // Reached when bodyText is null or all blank.
        return null
    }

}
