// Stand-in for the cloud server's route and slice rule request.
package com.heytap.cloudkit.libcommon.netrequest.bean;

public class GetRouteAndSliceRuleRequest {
    public String userId;
    public String dataType;
}
