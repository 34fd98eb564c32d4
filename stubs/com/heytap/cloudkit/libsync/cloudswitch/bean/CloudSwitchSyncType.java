// Stand-in for whether a switch change has been synced to the cloud.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSwitchSyncType {
     NO_SYNC(0),
     SYNCED(1);
    
     private final int syncType;
    
     CloudSwitchSyncType(int syncType) {
         this.syncType = syncType;
     }
    
     public int getSyncType() {
         return syncType;
     }
}
