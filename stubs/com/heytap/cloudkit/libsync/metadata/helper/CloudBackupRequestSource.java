// Stand-in for why a metadata backup runs.
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudBackupRequestSource {
     DATA_CHANGE("dataChange"),
     MANUAL("manual");
    
     private final String type;
    
     CloudBackupRequestSource(String type) {
         this.type = type;
     }
    
     public String getType() {
         return type;
     }
}
