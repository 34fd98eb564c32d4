/*
 * Tests annotation mirrors against one fixed TypeElement. Mode 0 goes to AnnotationMirrors.a and
 * every other mode to BasicAnnotationProcessor.a. The predicate is raw, so an input that is not an
 * AnnotationMirror fails the cast with ClassCastException.
 */
package com.oplus.aiunit.vision;

import com.google.auto.common.AnnotationMirrors;
import com.google.auto.common.BasicAnnotationProcessor;

import java.util.function.Predicate;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.TypeElement;

public final class AnnotationMirrorPredicate implements Predicate {
    public final int mode;
    public final TypeElement element;

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                return AnnotationMirrors.a(this.element, (AnnotationMirror) obj);
            default:
                return BasicAnnotationProcessor.a(this.element, (AnnotationMirror) obj);
        }
    }

    public AnnotationMirrorPredicate(TypeElement typeElement, int mode) {
        this.mode = mode;
        this.element = typeElement;
    }
}
