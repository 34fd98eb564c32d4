/*
 * Collects track-type constants: three negative sentinel codes, the integer open and close states,
 * and several string constants.
 */
package com.oplus.nearx.track

/**
 *
 * @description Track constant
 */
object TrackTypeConstant {

    /**
     * Default value
     */
    const val TRACK_TYPE_DEFAULT = -1

    /**
     * A second negative sentinel, distinct from TRACK_TYPE_DEFAULT and from the open and close
     * states.
     */
    const val TRACK_TYPE_SP_DEFAULT = -2

    /**
     * A third negative sentinel, distinct from the other two.
     */
    const val TRACK_TYPE_NOT_FOUND = -3

    /**
     * open
     */
    const val TRACK_TYPE_OPEN = 1

    /**
     * close
     */
    const val TRACK_TYPE_CLOSE = 0

    /**
     * TRACK_TYPES_USER_DECIMAL
     */
    const val TRACK_TYPES_USER_DECIMAL = "TRACK_TYPES_USER_DECIMAL"

    /**
     * TRACK_TYPES_SYSTEM_DECIMAL
     */
    const val TRACK_TYPES_SYSTEM_DECIMAL = "TRACK_TYPES_SYSTEM_DECIMAL"

    /**
     * TRACK_TYPES_USER_HAS_INIT
     */
    const val TRACK_TYPES_USER_HAS_INIT = "TRACK_TYPES_USER_HAS_INIT"

    /**
     * TRACK_TYPES
     */
    const val TRACK_TYPES_SWITCH_ON = "1"

}
