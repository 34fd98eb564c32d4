// Stand-in for the cloud server's switch upload reply (no data is read).
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

public class CloudHttpSwitchResponse {

}
