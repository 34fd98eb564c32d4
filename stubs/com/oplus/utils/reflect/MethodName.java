// Stand-in for the system reflection helper's annotation: names the member and parameter types
// that a RefMethod or RefConstructor field binds to.
package com.oplus.utils.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodName {
    /** Member name; empty means the field's own name. */
    String name() default "";

    /** Parameter types; empty means the first member of that name. */
    Class<?>[] params() default {};
}
