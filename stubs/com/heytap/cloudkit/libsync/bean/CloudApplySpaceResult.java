// Stand-in for the cloud SDK's space application outcome (parcelable across the sync service).
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import java.util.List;

public class CloudApplySpaceResult implements Parcelable {
    private final CloudKitError cloudKitError;
    private final CloudSpaceApplyRspData.SpaceApply spaceApply;
    private final List<String> applySucFiles;

    public CloudApplySpaceResult(CloudKitError cloudKitError) {
        this(cloudKitError, null, null);
    }

    public CloudApplySpaceResult(CloudKitError cloudKitError, CloudSpaceApplyRspData.SpaceApply spaceApply, List<String> applySucFiles) {
        this.cloudKitError = cloudKitError;
        this.spaceApply = spaceApply;
        this.applySucFiles = applySucFiles;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public CloudSpaceApplyRspData.SpaceApply getSpaceApply() {
        return spaceApply;
    }

    public List<String> getApplySucFiles() {
        return applySucFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CloudApplySpaceResult> CREATOR = new Creator<CloudApplySpaceResult>() {
        @Override
        public CloudApplySpaceResult createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CloudApplySpaceResult.class);
        }

        @Override
        public CloudApplySpaceResult[] newArray(int size) {
            return new CloudApplySpaceResult[size];
        }
    };
}
