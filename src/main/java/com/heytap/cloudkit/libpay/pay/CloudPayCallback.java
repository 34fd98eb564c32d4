/*
 * Pay result callback: exactly one of these methods runs per handled broadcast.
 */
package com.heytap.cloudkit.libpay.pay;

public interface CloudPayCallback {

  void fail();

  void success();
}
