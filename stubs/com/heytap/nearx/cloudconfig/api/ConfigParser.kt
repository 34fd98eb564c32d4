// Stand-in for the cloud config SDK's service-to-config mapping: the config code and version that
// a config service interface reads.
package com.heytap.nearx.cloudconfig.api

interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>
}
