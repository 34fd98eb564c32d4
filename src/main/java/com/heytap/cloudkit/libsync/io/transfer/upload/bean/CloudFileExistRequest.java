/*
 * Immutable request body that carries a list of file descriptions and a context extension string;
 * @Keep keeps the class and its fields from being removed or renamed by shrinking.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.bean.CloudFileDesc;

import java.util.List;

@Keep
public class CloudFileExistRequest {
    public final List<CloudFileDesc> fileDescList;

    public final String ctxExtension;

    /**
     * Sets ctxExtension to an empty string rather than null, so this constructor always gives it a
     * value.
     */
    public CloudFileExistRequest(List<CloudFileDesc> fileDescList) {
        this.fileDescList = fileDescList;
        this.ctxExtension = "";
    }

    public CloudFileExistRequest(List<CloudFileDesc> fileDescList, String ctxExtension) {
        this.fileDescList = fileDescList;
        this.ctxExtension = ctxExtension;
    }

    @Override
    public String toString() {
        return "CloudFileExistRequest{" +
                "fileDescList=" + fileDescList +
                ", ctxExtension='" + ctxExtension + '\'' +
                '}';
    }
}
