// Stand-in for the synergy service's display connection states.
package com.oplus.synergy.sdk.bean;

public enum DisplayState {
     ENUM_UNKNOWN(-1),
     ENUM_DISPLAY_DISCONNECTED(0),
     ENUM_DISPLAY_CONNECTED(1);
    
     private final int value;
    
     DisplayState(int value) {
         this.value = value;
     }
    
     public int getValue() {
         return value;
     }
    
     public static DisplayState fromInt(int value) {
         for (DisplayState state : values()) {
             if (state.value == value) {
                 return state;
             }
         }
         return ENUM_UNKNOWN;
     }
}
