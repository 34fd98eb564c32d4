// Stand-in for the cloud SDK's marker of requests whose body is encrypted.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudNeedEncrypt {
    String version() default "v1";
}
