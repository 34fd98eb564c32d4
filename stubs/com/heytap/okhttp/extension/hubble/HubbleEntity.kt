// Stand-in for the network SDK's weak-network report row: per key (network, carrier, method,
// address, host) the DNS, connect, header and call counts and durations (ms; 0 = unset minimum).
// HubbleDao keeps the rows in its TapDatabase table.
package com.heytap.okhttp.extension.hubble

class HubbleEntity {
    var key: String = ""
    var network_type: String = ""
    var isp: String = ""
    var method: String = ""
    var dest_ip: String = ""
    var host: String = ""
    var dns_cnt: Int = 0
    var dns_fail_cnt: Int = 0
    var dns_suc_cnt: Int = 0
    var dns_tm: Long = 0
    var dns_max_tm: Long = 0
    var dns_min_tm: Long = 0
    var connect_cnt: Int = 0
    var connect_fail_cnt: Int = 0
    var connect_suc_cnt: Int = 0
    var connect_session_cnt: Int = 0
    var connect_tm: Long = 0
    var connect_max_tm: Long = 0
    var connect_min_tm: Long = 0
    var connect_300ms_cnt: Int = 0
    var connect_500ms_cnt: Int = 0
    var connect_1s_cnt: Int = 0
    var connect_3s_cnt: Int = 0
    var header_cnt: Int = 0
    var header_suc_cnt: Int = 0
    var header_tm: Long = 0
    var call_cnt: Int = 0
    var call_suc_cnt: Int = 0
    var call_tm: Long = 0
    var call_300ms_cnt: Int = 0
    var call_500ms_cnt: Int = 0
    var call_1s_cnt: Int = 0
    var call_3s_cnt: Int = 0
}
