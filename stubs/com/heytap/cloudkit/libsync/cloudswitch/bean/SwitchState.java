// Stand-in for the cloud sync switch states (stored as ints).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum SwitchState {
     CLOSE(0),
     OPEN_ALL(1),
     OPEN_ONLY_WIFI(2);
    
     public final int state;
    
     SwitchState(int state) {
         this.state = state;
     }
    
     public static SwitchState getSwitchState(int state) {
         for (SwitchState value : values()) {
             if (value.state == state) {
                 return value;
             }
         }
         return CLOSE;
     }
}
