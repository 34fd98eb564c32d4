// Stand-in for the customer feedback SDK's log upload request callback.
package com.customer.feedback.sdk.log

interface CustomerLogCallback {
    fun startUploadCustomerLog()
}
