// Stand-in for the network SDK's GSLB config service marker: its callers only name the class when
// they register it with CloudConfigCtrl.
package com.heytap.okhttp.extension.gslbconfig

interface GslbUpdate
