/*
 * Integer result codes: 0 for success, -1 for failure, positive values for other outcomes.
 */
package com.oplus.gallery.foundation.networkaccess.other;

public interface RtnCode {
    int CODE_SUCCESS = 0;
    int CODE_EMPTY = 1;
    int CODE_NET_ERROR = 2;
    int CODE_REQUEST_EXCEPTION = 3;
    int CODE_NOT_PERMITTED = 4;
    int CODE_FAILED = -1;
}
