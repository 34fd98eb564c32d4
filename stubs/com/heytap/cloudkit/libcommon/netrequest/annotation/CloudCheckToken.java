// Stand-in for the cloud SDK's marker of requests that need the account token.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudCheckToken {
    boolean value() default true;
}
