/*
 * Receives one boolean reporting the outcome of the upgrade dialog.
 */
package com.heytap.cloudkit.libpay.upgrade;

public interface ICloudUpgradeResultCallback {

  void onResult(boolean success);
}
