/*
 * Converts beans between the com.heytap and com.oplus synergy packages field by field. File info
 * goes in both directions, while responses, display states and file positions go from heytap to
 * oplus. Every method returns null for a null argument, and the file-info conversions build new
 * objects.
 */
package com.oplus.synergy.sdk;

import com.heytap.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.api.FileInfo;
import com.oplus.synergy.api.Response;
import com.oplus.synergy.sdk.bean.DisplayState;
import com.oplus.synergy.sdk.bean.SynergyFilePosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 该类用于不同版本之间bean类型转换
 */
public class TransferUtils {

    /**
     * Heytap to oplus. The imported SynergyFileInfo is the heytap type, so the oplus type is
     * written out in full; all six file fields pass through its constructor.
     */
    public static com.oplus.synergy.sdk.bean.SynergyFileInfo transfer(
            SynergyFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        return new com.oplus.synergy.sdk.bean.SynergyFileInfo(fileInfo.getFileName(), fileInfo.getFileSize(),
                fileInfo.getFileMd5(), fileInfo.getFileUri(), fileInfo.getFilePreViewBase64(), fileInfo.getFileType());
    }

    public static SynergyFileInfo transfer(com.oplus.synergy.sdk.bean.SynergyFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        return new SynergyFileInfo(fileInfo.getFileName(), fileInfo.getFileSize(),
                fileInfo.getFileMd5(), fileInfo.getFileUri(), fileInfo.getFilePreViewBase64(), fileInfo.getFileType());
    }

    /**
     * Only cmdBody is carried over into the new Response.
     */
    public static Response transfer(com.heytap.synergy.api.Response response) {
        if (response == null) {
            return null;
        }
        return new Response(response.cmdBody);
    }

    /**
     * Maps by identity: any value other than the heytap connected or disconnected constants
     * becomes ENUM_UNKNOWN.
     */
    public static DisplayState transfer(com.heytap.synergy.sdk.bean.DisplayState displayState) {
        if (displayState == null) {
            return null;
        }

        if (displayState == com.heytap.synergy.sdk.bean.DisplayState.ENUM_DISPLAY_CONNECTED) {
            return DisplayState.ENUM_DISPLAY_CONNECTED;
        } else if (displayState == com.heytap.synergy.sdk.bean.DisplayState.ENUM_DISPLAY_DISCONNECTED) {
            return DisplayState.ENUM_DISPLAY_DISCONNECTED;
        } else {
            return DisplayState.ENUM_UNKNOWN;
        }
    }

    /**
     * Converts oplus to heytap element by element, keeping order. A null element becomes a null
     * entry because the single-item transfer returns null for it, and an empty list gives a new
     * empty list.
     */
    public static List<SynergyFileInfo> transfer(List<com.oplus.synergy.sdk.bean.SynergyFileInfo> fileInfoList) {
        if (fileInfoList == null) {
            return null;
        }
        List<SynergyFileInfo> result = new ArrayList<>();
        for (int i = 0; i < fileInfoList.size(); i++)
        {
            SynergyFileInfo info = transfer(fileInfoList.get(i));
            result.add(info);
        }

        return result;
    }

    /**
     * Copies six fields of each API FileInfo into a new heytap FileInfo through its setters;
     * elements are read without a null check, so a null element throws NullPointerException.
     */
    public static List<com.heytap.synergy.api.FileInfo> filesListTransfer(List<FileInfo> files) {
        if (files == null) {
            return null;
        }
        List<com.heytap.synergy.api.FileInfo> result = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            FileInfo fileInfo = files.get(i);
            com.heytap.synergy.api.FileInfo info = new com.heytap.synergy.api.FileInfo();
            info.setFileMd5(fileInfo.getFileMd5());
            info.setFileName(fileInfo.getFileName());
            info.setFileSize(fileInfo.getFileSize());
            info.setFileType(fileInfo.getFileType());
            info.setFileUri(fileInfo.getFileUri());
            info.setFilePreViewBase64(fileInfo.getFilePreViewBase64());
            result.add(info);
        }
        return result;
    }

    public static SynergyFilePosition transfer(com.heytap.synergy.sdk.bean.SynergyFilePosition filePosition) {
        if (filePosition == null) {
            return null;
        }

        // Only the x and y coordinates are copied.
        return new SynergyFilePosition(filePosition.getPositionX(), filePosition.getPositionY());
    }
}
