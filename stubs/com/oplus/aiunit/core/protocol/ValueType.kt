// Stand-in for the on-device AI service SDK's JSON value contract.
package com.oplus.aiunit.core.protocol

import org.json.JSONObject

interface ValueType {
    fun toJson(): JSONObject
}
