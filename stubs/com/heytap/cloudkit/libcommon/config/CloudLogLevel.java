// Stand-in for the cloud SDK's console log levels.
package com.heytap.cloudkit.libcommon.config;

public enum CloudLogLevel {
     LEVEL_DEBUG(3),
     LEVEL_INFO(4),
     LEVEL_WARNING(5),
     LEVEL_ERROR(6),
     LEVEL_NONE(100);
    
     public final int logLevel;
    
     CloudLogLevel(int logLevel) {
         this.logLevel = logLevel;
     }
}
