// Stand-in for the cloud SDK's host replacement of a request.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudReplaceHost {
    String hostUrl() default "";
}
