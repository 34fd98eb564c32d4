// Stand-in for the network SDK's API level marker.
package com.heytap.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresApi {
    int api() default 1;
    int value() default 1;
}
