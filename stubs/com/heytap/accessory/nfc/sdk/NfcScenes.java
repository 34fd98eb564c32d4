// Stand-in for the NFC accessory SDK's app scenes.
package com.heytap.accessory.nfc.sdk;

public enum NfcScenes {
     GALLERY_SHARE(1),
     GALLERY_SELECT(2);
    
     private final int value;
    
     NfcScenes(int value) {
         this.value = value;
     }
    
     public int getValue() {
         return value;
     }
}
