// Stand-in for the cloud server's upload preparation reply: an existing copy of the file, or a
// space application.
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;

public class PrepareUploadRspData {
    public ExistingFile existingFile;
    public CloudSpaceApplyRspData.SpaceApply spaceApply;
    public CloudIORoute userRoute;
    public CloudSliceRule sliceRule;
    /** A copy of the file that the cloud already holds. */
    public static class ExistingFile {
        public String ocloudId;
        public String checkPayload;
    }
}
