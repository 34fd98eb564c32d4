// Stand-in for the customer feedback SDK's request result callback (its class and member names
// are the ones the first commit's pieces use).
package com.customer.feedback.sdk

class feedbacka_2 {
    interface feedbackb_2<T> {
        fun onResult(z: Boolean, str: String?, i: T?)
    }
}
