// Stand-in for the travel engine SDK's notion action types.
package com.oplus.travelengine.common.entity

enum class ActionType {
    OCAR_NAVI
}
