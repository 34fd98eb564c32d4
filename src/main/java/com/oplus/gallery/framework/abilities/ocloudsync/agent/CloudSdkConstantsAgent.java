/*
 * Lets code in this package use the cloud SDK constants through a local subclass.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.agent;

import com.heytap.cloud.sdk.base.CloudSdkConstants;

public final class CloudSdkConstantsAgent extends CloudSdkConstants {
}
