/*
 * Pairs a regionCode request with an atlasUrlDNS result, the type parameter of its response base.
 */
package com.oplus.sharealbum.bean

import com.google.gson.annotations.SerializedName

class GetDnsProtocol: CommonGalleryResponse<GetDnsProtocol.GetDnsResult>(){

    data class GetDnsRequest (
        @SerializedName("regionCode") var regionCode: String?
    )

    data class GetDnsResult(
        @SerializedName("atlasUrlDNS") var atlasUrlDNS: String?
    )
}
