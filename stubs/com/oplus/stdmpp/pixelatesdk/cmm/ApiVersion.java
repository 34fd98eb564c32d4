// Stand-in for the privacy pixelate SDK's versioned-record marker.
package com.oplus.stdmpp.pixelatesdk.cmm;

public interface ApiVersion {
}
