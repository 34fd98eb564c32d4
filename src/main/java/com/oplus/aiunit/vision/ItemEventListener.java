/*
 * Callback contract: onEvent receives a LexemeBuffer, and reset is a separate no-argument hook.
 */
package com.oplus.aiunit.vision;

public interface ItemEventListener {
    void onEvent(LexemeBuffer lexemeBuffer);

    void reset();
}
