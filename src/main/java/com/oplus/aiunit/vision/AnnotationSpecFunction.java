package com.oplus.aiunit.vision;

import com.google.auto.common.GeneratedAnnotationSpecs;
import com.squareup.javapoet.AnnotationSpec;

import java.util.function.Function;

public final class AnnotationSpecFunction implements Function {

    /**
     * 0 selects the first helper; every other value selects the variant.
     */
    public final int mode;
    public final String value;

    public AnnotationSpecFunction(String str, int mode) {
        this.mode = mode;
        this.value = str;
    }

    private final Object addGeneratedAnnotation(Object obj) {
        return GeneratedAnnotationSpecs.a(this.value, (AnnotationSpec.Builder) obj);
    }

    private final Object addGeneratedAnnotationVariant(Object obj) {
        return GeneratedAnnotationSpecs.c(this.value, (AnnotationSpec.Builder) obj);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return addGeneratedAnnotation(obj);
            default:
                return addGeneratedAnnotationVariant(obj);
        }
    }
}
