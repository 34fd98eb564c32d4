// Stand-in for the cloud config SDK's config server address source.
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.Env

interface AreaHost {
    fun getHost(env: Env, region: String): String
}
