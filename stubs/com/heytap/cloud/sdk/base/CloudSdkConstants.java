// Stand-in for the cloud app SDK's constants holder (the app subclasses it without adding names).
package com.heytap.cloud.sdk.base;

public class CloudSdkConstants {

}
