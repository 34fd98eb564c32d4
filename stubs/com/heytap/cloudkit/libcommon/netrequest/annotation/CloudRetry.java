// Stand-in for the cloud SDK's retry settings of a request.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudRetry {
    int maxRetryCount() default 3;
    String[] retryTypes() default {};
    long retryInterval() default 1000;
}
