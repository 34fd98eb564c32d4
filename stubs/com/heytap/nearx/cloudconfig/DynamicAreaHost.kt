// Stand-in for the cloud config SDK's area-dependent config server address. The address is a
// setting: the system property "debug.cloudconfig.host", by default this machine.
package com.heytap.nearx.cloudconfig

import com.heytap.common.util.SystemProperty
import com.heytap.nearx.cloudconfig.api.AreaHost

class DynamicAreaHost : AreaHost {
    override fun getHost(env: Env, region: String): String =
        SystemProperty.get(HOST_PROPERTY, DEFAULT_HOST).trimEnd('/')

    companion object {
        const val HOST_PROPERTY = "debug.cloudconfig.host"
        const val DEFAULT_HOST = "http://127.0.0.1:8080"
    }
}
