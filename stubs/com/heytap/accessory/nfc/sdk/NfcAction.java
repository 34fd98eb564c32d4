// Stand-in for the NFC accessory SDK's actions.
package com.heytap.accessory.nfc.sdk;

public enum NfcAction {
     SHARE(1);
    
     private final int value;
    
     NfcAction(int value) {
         this.value = value;
     }
    
     public int getValue() {
         return value;
     }
}
