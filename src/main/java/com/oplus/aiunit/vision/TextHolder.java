/*
 * Immutable holder whose toString returns the wrapped string unchanged.
 */
package com.oplus.aiunit.vision;

public final class TextHolder {
    public final String text;

    public TextHolder(String str) {
        this.text = str;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
