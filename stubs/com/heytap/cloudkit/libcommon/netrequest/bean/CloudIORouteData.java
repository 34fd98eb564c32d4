// Stand-in for the cloud server's route and slice rule reply.
package com.heytap.cloudkit.libcommon.netrequest.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;

public class CloudIORouteData {
    public CloudIORoute userRoute;
    public CloudSliceRule sliceRule;
}
