/*
 * Declares a field annotation with three required values, an int array storageConfig plus int
 * dataType and configType; none has a default, so each use must set all three.
 */
package com.oplus.gallery.framework.abilityapt.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Because the compiler drops SOURCE annotations, reflection cannot read it at runtime; only
 * source-level tools see it.
 */
@Target(ElementType.FIELD)    // 将[Node]注解的目标类型限制为[FIELD]
@Retention(RetentionPolicy.SOURCE) // 将[Node]注解的保留策略限制为[SOURCE]
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.FIELD) // [KotlinSyntax]
@kotlin.annotation.Retention(AnnotationRetention.SOURCE) // [KotlinSyntax]
public @interface Node {

    int[] storageConfig();

    int dataType();

    int configType();
}
