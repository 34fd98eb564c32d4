/*
 * Names the stages of a decode lifecycle, including recycled and error outcomes.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

public enum DecodeState {
    UNINITIALIZED,
    PREPARED,
    DECODING,
    DECODED,
    RECYCLED,
    ERROR
}
