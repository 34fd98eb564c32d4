package com.oplus.gallery.framework.abilities.watermark;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

/**
 * Boolean 类型的可编辑属性(决定同名变量赋值时是否写入) / Boolean-type editable attribute (determines whether writing occurs when
 * using the same variable).
 */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface BooleanEditableAttr {
}
