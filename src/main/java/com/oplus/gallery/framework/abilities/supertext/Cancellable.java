/*
 * Handle returned by asynchronous calls such as ocrBitmap, with one cancel method.
 */
package com.oplus.gallery.framework.abilities.supertext;

public interface Cancellable {

    public void cancel();
}
