// Stand-in for the cloud sync states (stored as ints).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSyncState {
     DEFAULT(0),
     SYNCING(1),
     FINISH(2),
     FAIL(3);
    
     public final int state;
    
     CloudSyncState(int state) {
         this.state = state;
     }
    
     public static CloudSyncState getCloudSyncState(int state) {
         for (CloudSyncState value : values()) {
             if (value.state == state) {
                 return value;
             }
         }
         return DEFAULT;
     }
}
