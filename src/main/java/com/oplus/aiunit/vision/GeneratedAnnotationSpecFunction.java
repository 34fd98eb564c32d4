/*
 * Wraps the class given to the constructor as a java.util.function.Function over elements. Kind 0
 * passes the class and the element, cast to TypeElement, to GeneratedAnnotationSpecs.d, and any
 * other kind passes them to GeneratedAnnotationSpecs.e. An argument that is not a TypeElement
 * fails at the cast.
 */
package com.oplus.aiunit.vision;

import com.google.auto.common.GeneratedAnnotationSpecs;

import java.util.function.Function;

import javax.lang.model.element.TypeElement;

public final class GeneratedAnnotationSpecFunction implements Function {
    public final int kind;
    public final Class generatedClass;

    public GeneratedAnnotationSpecFunction(Class cls, int i) {
        this.kind = i;
        this.generatedClass = cls;
    }

    private final Object specForType(Object obj) {
        return GeneratedAnnotationSpecs.d(this.generatedClass, (TypeElement) obj);
    }

    private final Object annotationForType(Object obj) {
        return GeneratedAnnotationSpecs.e(this.generatedClass, (TypeElement) obj);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return specForType(obj);
            default:
                return annotationForType(obj);
        }
    }
}
