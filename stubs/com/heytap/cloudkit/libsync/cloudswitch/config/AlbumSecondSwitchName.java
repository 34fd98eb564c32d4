// Stand-in for the cloud SDK's album sub-switch names.
package com.heytap.cloudkit.libsync.cloudswitch.config;

public enum AlbumSecondSwitchName {
     ALBUM_GALLERY_SLIMMING("album_gallery_slimming");
    
     public final String secondSwitchName;
    
     AlbumSecondSwitchName(String secondSwitchName) {
         this.secondSwitchName = secondSwitchName;
     }
    
     public static boolean isAlbumSecondSwitch(String name) {
         for (AlbumSecondSwitchName value : values()) {
             if (value.secondSwitchName.equals(name)) {
                 return true;
             }
         }
         return false;
     }
}
