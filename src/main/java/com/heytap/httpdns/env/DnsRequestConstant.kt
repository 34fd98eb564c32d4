/*
 * Holds string codes in the companion object, used as error codes and as a domain unit set marker.
 */
package com.heytap.httpdns.env

class DnsRequestConstant {

    companion object {
        /**
          CODE_CONSTANT for error-code
         */
        val HOST_IN_WHITE_LIST = "CODE_HOST_NOT_IN_WHITE_LIST"

        val FORCE_LOCAL = "CODE_FORCE_LOCAL"

        val DOMAIN_UNIT_SET = "DOMAIN_UNIT_SET"
    }
}
