// Stand-in for why a sync end report runs.
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudCommRequestSource {
     HAS_DATA("hasData");
    
     private final String type;
    
     CloudCommRequestSource(String type) {
         this.type = type;
     }
    
     public String getType() {
         return type;
     }
}
