// Stand-in for the customer feedback SDK's list item click callback (its class and member names
// are the ones the first commit's pieces use).
package com.customer.feedback.sdk

class feedbacka_2 {
    interface feedbackb_2<T> {
        fun onItemClick(i: T)
    }
}
