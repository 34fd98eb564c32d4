// Stand-in for the customer feedback SDK's upload result listener.
package com.customer.feedback.sdk.util;

public interface UploadListener {
    void onUploaded(boolean uploaded);
}
