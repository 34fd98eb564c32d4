package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class IntMessageBuilder {

    private IntMessageBuilder() {
    }
    public static String appendIntAndBuild(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
