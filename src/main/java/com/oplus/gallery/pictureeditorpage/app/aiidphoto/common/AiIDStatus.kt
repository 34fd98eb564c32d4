/*
 * Turns a raw status and tip pair into a numeric result code and a success flag.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

data class AiIDStatus(
    val status: Int,
    val tips: Int = -1
) {
    /**
     * Known tips map to the group base plus their last digits; unknown tips, including the default
     * -1, fall to the group's fallback. For example, status 1 with tips 1003 gives 11003, status 2
     * with tips 2002 gives 12002, and status 7 passes through as 7.
     */
    val code = when (status) {
        0 -> 10000
        1 -> { // 11000 - 11999
            when (tips) {
                1001 -> 11001
                1002 -> 11002
                1003 -> 11003
                1004 -> 11004
                1005 -> 11005
                1006 -> 11006
                1007 -> 11007
                else -> 11000
            }
        }

        2 -> { // 12000 - 12999
            when (tips) {
                2000 -> 12000
                2001 -> 12001
                2003 -> 12003
                else -> 12002
            }
        }

        3 -> { // 13000 - 13999
            when (tips) {
                3001 -> 13001
                3002 -> 13002
                3003 -> 13003
                3004 -> 13004
                3005 -> 13005
                3006 -> 13006
                3007 -> 13007
                3008 -> 13008
                3009 -> 13009
                3010 -> 13010
                3011 -> 13011
                else -> 13000
            }
        }

        else -> status
    }

    /**
     * Only status 0 or 1 counts as success. Being a data class, equals and hashCode use only
     * status and tips, since those are the constructor properties.
     */
    val success = status == 0 || status == 1
}
