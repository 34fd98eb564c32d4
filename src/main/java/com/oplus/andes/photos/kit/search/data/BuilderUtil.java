/*
 * Passes all four arguments to op.z, then returns the same builder so calls can keep chaining.
 */
package com.oplus.andes.photos.kit.search.data;

import com.oplus.aiunit.vision.op;

public final class BuilderUtil {
    public static StringBuilder appendJoined(StringBuilder builder, String left, char c, String right) {
        op.z(builder, left, c, right);
        return builder;
    }
}
