/*
 * Checked exception for a JUnit framework member that carries an annotation in a way that breaks a
 * stated requirement.
 */
package com.oplus.aiunit.vision;

import java.lang.annotation.Annotation;

import org.junit.runners.model.FrameworkMember;

public class AnnotationUsageException extends Exception {
	private static final long serialVersionUID = 3176511008672645574L;

	public AnnotationUsageException(
			FrameworkMember<?> member,
			Class<? extends Annotation> annotationClass,
			String requirements
	) {
		// For example, annotation Before, member setUp and requirements "must be public" give "The
		// @Before 'setUp' must be public".
		super(String.format("The @%s '%s' %s",
				annotationClass.getSimpleName(), member.getName(), requirements));
	}
}
