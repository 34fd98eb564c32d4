// Stand-in for why a metadata recovery runs.
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudRecoveryRequestSource {
     MANUAL("manual"),
     OTHERS("others");
    
     private final String type;
    
     CloudRecoveryRequestSource(String type) {
         this.type = type;
     }
    
     public String getType() {
         return type;
     }
}
