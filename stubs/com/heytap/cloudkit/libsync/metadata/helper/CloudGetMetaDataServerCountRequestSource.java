// Stand-in for why a server count query runs.
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudGetMetaDataServerCountRequestSource {
     HAS_DATA("hasData");
    
     private final String type;
    
     CloudGetMetaDataServerCountRequestSource(String type) {
         this.type = type;
     }
    
     public String getType() {
         return type;
     }
}
