// Stand-in for the cloud SDK's server environments.
package com.heytap.cloudkit.libcommon.config;

public enum CloudEnv {
     RELEASE,
     TEST,
     DEV
}
