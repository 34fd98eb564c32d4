// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.sdk.listener;

import com.oplus.synergy.sdk.bean.DisplayState;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.sdk.bean.SynergyFilePosition;

import java.util.List;

public interface SynergyFileTransferCallback {

     void onFileOpen(SynergyFileInfo fileInfo);

     void onFileOpenFail(SynergyFileInfo fileInfo);

     void onFileOpenSuccess(SynergyFileInfo fileInfo);

     /**
      * The value returned here is what the router sends back; when no callback is set the router
      * answers false instead.
      */
     boolean onFileOpenSaved(String fileMD5, String type);

     void onDisplayStateChange(DisplayState displayState);

    /**
     * Returning null or an empty list both reach the router's caller as null.
     */
    List<SynergyFileInfo> onGetFileInfo(SynergyFilePosition filePosition);

}
