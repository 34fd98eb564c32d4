// Stand-in for the customer feedback SDK's web page callback.
package com.customer.feedback.sdk.util

interface H5Callback {
    fun callback(i: Int, str: String?, str2: String?)
}
