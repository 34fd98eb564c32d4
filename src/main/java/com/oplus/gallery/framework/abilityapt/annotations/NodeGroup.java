/*
 * Declares a class-level annotation whose one required String id has no default, so each annotated
 * type must supply it.
 */
package com.oplus.gallery.framework.abilityapt.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * With SOURCE retention, the id is gone from compiled classes; only source-level tools such as
 * annotation processors can read it.
 */
@Target(ElementType.TYPE)   // 将[NodeGroup]注解的目标类型限制为[TYPE]
@Retention(RetentionPolicy.SOURCE) // 将[NodeGroup]注解的保留策略限制为[SOURCE]
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.CLASS) // [KotlinSyntax]
@kotlin.annotation.Retention(AnnotationRetention.SOURCE) // [KotlinSyntax]
public @interface NodeGroup {

    String id();

}
