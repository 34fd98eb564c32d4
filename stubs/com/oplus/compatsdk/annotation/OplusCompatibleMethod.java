// Stand-in for the system compat SDK's marker of a method that hides a version difference.
package com.oplus.compatsdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface OplusCompatibleMethod {
}
