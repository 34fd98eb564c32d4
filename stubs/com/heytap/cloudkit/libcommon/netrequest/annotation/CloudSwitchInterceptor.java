// Stand-in for the cloud SDK's marker of requests checked against the sync switch.
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CloudSwitchInterceptor {
}
