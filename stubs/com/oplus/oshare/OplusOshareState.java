// Stand-in for the phone's nearby-share transfer states.
package com.oplus.oshare;

public enum OplusOshareState {
    READY, TRANSIT_WAIT, TRANSITING, TRANSIT_FAILED, TRANSIT_REJECT, TRANSIT_SUCCESS, BUSUY, CANCEL,
    CANCEL_WAIT, TRANSIT_TIMEOUT
}
