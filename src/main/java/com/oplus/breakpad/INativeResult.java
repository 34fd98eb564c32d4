/*
 * Callback interface with one method taking no arguments and returning nothing.
 */
package com.oplus.breakpad;

/**
 * INativeResult.
 *
 */
public interface INativeResult {
    void callback();
}
