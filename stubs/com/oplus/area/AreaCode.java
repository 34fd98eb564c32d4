// Stand-in for the payment SDK's service areas.
package com.oplus.area;

public enum AreaCode {
     CN,
     IN,
     SG
}
