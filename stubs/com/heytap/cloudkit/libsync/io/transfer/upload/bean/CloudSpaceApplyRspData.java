// Stand-in for the cloud server's space application reply.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import java.util.List;

public class CloudSpaceApplyRspData {
    public SpaceApply spaceApply;
    public List<String> applySucFiles;
    public CloudIORoute userRoute;
    public CloudSliceRule sliceRule;
    /** One space application: its id and the free space left. */
    public static class SpaceApply {
        public String applyId;
        public long freeSpace;
    }
}
