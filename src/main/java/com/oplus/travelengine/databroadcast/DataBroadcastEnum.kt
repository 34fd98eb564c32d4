/*
 * Lists the processor types for data broadcasts. Each type has the integer that both receiver maps
 * use as their key, plus optional string keys; the metaDataKey names a manifest entry used to
 * build a listener by reflection.
 */
package com.oplus.travelengine.databroadcast

enum class DataBroadcastEnum(
    val processorType: Int,
    val ruxKey: String = "",
    val metaDataKey: String = ""
) {

    ADDRESS_FINDER(
        1,"addressFinder",
        "com.oplus.travelengine.sdk.metedata.ADDRESS_FINDER_LISTENER"
    ),
    INTELLIGENCE_ABILITY(
        2, "intelligenceAbilityConfig",
        "com.oplus.travelengine.sdk.metedata.INTELLIGENCE_ABILITY_LISTENER"
    ),
    IM_NOTIFICATION(3),
    IM_NOTIFICATION_CONFIG(4),
    WECHAT_BIND_NOTIFY(5)
    ;
}
