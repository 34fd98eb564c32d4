// Stand-in for the cloud SDK's offline operations reported to the server.
package com.heytap.cloudkit.libsync.offline;

public enum ReportOperation {
     CLOSE_SYNC("closeSync"),
     CLEAR_DATA("clearData");
    
     private final String operator;
    
     ReportOperation(String operator) {
         this.operator = operator;
     }
    
     public String getOperator() {
         return operator;
     }
}
