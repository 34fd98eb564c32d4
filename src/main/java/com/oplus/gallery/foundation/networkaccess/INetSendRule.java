/*
 * Gate NetSend checks before a request; false yields code 4.
 */
package com.oplus.gallery.foundation.networkaccess;

public interface INetSendRule {
    boolean checkIfPermitted();
}
