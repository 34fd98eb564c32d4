/*
 * Callback interface whose one method receives an int result code.
 */
package com.oplus.breakpad;

/**
 * IGuardCallback.
 *
 */
public interface IGuardCallback {
    void onResult(int result);
}
