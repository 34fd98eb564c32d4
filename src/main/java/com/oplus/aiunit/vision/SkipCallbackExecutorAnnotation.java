package com.oplus.aiunit.vision;

import java.lang.annotation.Annotation;

import retrofit2.SkipCallbackExecutor;

/**
 * An instance of the SkipCallbackExecutor annotation.
 */
public final class SkipCallbackExecutorAnnotation implements SkipCallbackExecutor {
    public static final SkipCallbackExecutor INSTANCE = new SkipCallbackExecutorAnnotation();

    @Override
    public Class<? extends Annotation> annotationType() {
        return SkipCallbackExecutor.class;
    }

    /**
     * Any SkipCallbackExecutor is equal to this one.
     *
     * @param other obj
     * @return boolean
     */
    public boolean equals(final Object other) {
        // Any SkipCallbackExecutor counts as equal, as the annotation equality contract requires
        // for a member-less annotation.
        return other instanceof SkipCallbackExecutor;
    }

    @Override
    public String toString() {
        return StringBuilderUtils.newLogBuilder("@").append(SkipCallbackExecutor.class.getName()).append("()")
                .toString();
    }

    @Override
    public int hashCode() {
        // With no members, the annotation hash contract gives 0, which stays consistent with
        // equals.
        return 0;
    }
}
