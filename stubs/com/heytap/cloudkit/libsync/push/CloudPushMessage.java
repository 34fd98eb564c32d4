// Stand-in for the cloud SDK's push message (JSON): its operation and how to handle it.
package com.heytap.cloudkit.libsync.push;

public class CloudPushMessage {
    public String channel;
    public String op;
    public HandleType handleType;
    public enum HandleType { SYNC, FULL_SYNC }
    
    public String getOp() { return op; }
    
    public HandleType getHandleType() { return handleType; }
    
    public void setHandleType(HandleType handleType) { this.handleType = handleType; }
}
