/*
 * Supplies a log message about a failed number parse, built only when get is called. The message
 * uses the key, the raw value and the NumberFormatException.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.util.Supplier;

public final class ParseErrorMessageSupplier implements Supplier {
    public final String key;
    public final String value;
    public final NumberFormatException exception;
    public final int kind;

    @Override
    public final Object get() {
        String key = this.key;
        String value = this.value;
        NumberFormatException e = this.exception;

        // kind 0 labels the message getLong and any other kind labels it getInt. For example, key
        // "a", value "x" and kind 1 give "getInt key=a, value=x, exception=" followed by the
        // exception text. The exception must be non-null, because toString is called on it.
        switch (this.kind) {
            case 0:
                return "getLong key=" + key + ", value=" + value + ", exception=" + e.toString();
            default:
                return "getInt key=" + key + ", value=" + value + ", exception=" + e.toString();
        }
    }

    public ParseErrorMessageSupplier(String key, String value, NumberFormatException e, int kind) {
        this.key = key;
        this.value = value;
        this.exception = e;
        this.kind = kind;
    }
}
