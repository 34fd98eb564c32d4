// Stand-in for the cloud SDK's marker of requests allowed while sync is off.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudForceAllow {
    boolean value() default true;
}
