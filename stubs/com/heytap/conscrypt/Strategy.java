// Stand-in for the TLS session cache strategies of the network SDK.
package com.heytap.conscrypt;

public enum Strategy {
     OPEN,
     GOOGLE_RECOMMEND
}
