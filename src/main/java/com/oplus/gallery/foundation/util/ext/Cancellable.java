/*
 * A single-method contract whose implementers expose a cancel operation.
 */
package com.oplus.gallery.foundation.util.ext;

public interface Cancellable {

    void cancel();
}
