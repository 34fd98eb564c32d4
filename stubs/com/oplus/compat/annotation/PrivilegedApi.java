// Stand-in for the system compat library's marker of an API that needs a privileged caller.
package com.oplus.compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PrivilegedApi {
}
