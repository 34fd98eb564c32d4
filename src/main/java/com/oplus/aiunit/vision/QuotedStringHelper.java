package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class QuotedStringHelper {

    private QuotedStringHelper() {
    }
    public static String appendQuotedAndClose(StringBuilder builder, Object value, char quote, char close) {
        return builder.append(value).append(quote).append(close).toString();
    }
}
