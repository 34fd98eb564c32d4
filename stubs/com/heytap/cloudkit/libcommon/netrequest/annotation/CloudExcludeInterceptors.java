// Stand-in for the cloud SDK's list of interceptors a request skips.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudExcludeInterceptors {
    Class<?>[] interceptors() default {};
}
