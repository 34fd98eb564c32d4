// Stand-in for the cloud SDK's per-user transfer routes, magic values and slice rules: kept in
// memory, refreshed from the cloud server (through the first commit's request code).
package com.heytap.cloudkit.libcommon.netrequest.controller;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds routes in process memory under the key userId#type, with an empty type for a null data
 * type, and mgc values per data type. refreshUserRouterAndSliceRule stores the route and mgc only
 * on a code-200 reply with data, and then hands any non-null slice rule to the registered
 * refresher; every reply is returned as is. Null routes and null mgc values are never stored.
 * getMgc gives an empty string when none is held, and clear keeps the refresher.
 */
public final class CloudIORouteController {
    /** Saves slice rules that come with a route refresh. */
    public interface ICloudSliceRuleRefresh {
        void refresh(CloudSliceRule rule);
    }

    private static final Map<String, CloudIORoute> ROUTES = new ConcurrentHashMap<>();
    private static final Map<CloudDataType, String> MGC = new ConcurrentHashMap<>();
    private static volatile ICloudSliceRuleRefresh sliceRuleRefresh;

    private CloudIORouteController() {
    }

    private static String key(String userId, CloudDataType dataType) {
        return userId + "#" + (dataType == null ? "" : dataType.getType());
    }

    public static void setCloudSliceRuleRefresh(ICloudSliceRuleRefresh refresh) {
        sliceRuleRefresh = refresh;
    }

    public static String getMgc(CloudDataType dataType) {
        String value = dataType == null ? null : MGC.get(dataType);
        return value == null ? "" : value;
    }

    public static void setMgc(CloudDataType dataType, String mgc) {
        if (dataType != null && mgc != null) {
            MGC.put(dataType, mgc);
        }
    }

    public static CloudIORoute getCloudUserRoute(String userId, CloudDataType dataType) {
        return ROUTES.get(key(userId, dataType));
    }

    public static void setCloudUserRoute(String userId, CloudDataType dataType, CloudIORoute route, String from) {
        if (route != null) {
            ROUTES.put(key(userId, dataType), route);
        }
    }

    /** A random address of the user's route, or null without a route. */
    public static String getHttpRandomHost(String userId, CloudDataType dataType) {
        CloudIORoute route = getCloudUserRoute(userId, dataType);
        if (route == null || route.getAddress() == null || route.getAddress().isEmpty()) {
            return null;
        }
        List<String> address = route.getAddress();
        return address.get(new java.util.Random().nextInt(address.size()));
    }

    public static PayloadResult getPayloadData(String userId, CloudDataType dataType) {
        CloudIORoute route = getCloudUserRoute(userId, dataType);
        return route == null ? null : new PayloadResult(route.getPayloadData(), route.getPayloadDek());
    }

    /** The route payload header that a finished call carried, for error messages. */
    public static String getPayloadMsg(retrofit2.Call<?> call) {
        if (call == null) {
            return "";
        }
        String payload = call.request().header("CLOUD-KIT-PAYLOAD");
        return payload == null ? "" : " payload:" + payload;
    }

    /** Asks the cloud server for the user's route and slice rule and keeps them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static CloudBaseResponse refreshUserRouterAndSliceRule(String userId, CloudDataType dataType) {
        GetRouteAndSliceRuleRequest request = new GetRouteAndSliceRuleRequest();
        request.userId = userId;
        request.dataType = dataType == null ? "" : dataType.getType();
        CloudBaseResponse<CloudIORouteData> response = CloudHttpProxy.execute(
                CloudHostMgr.getCloudHostService(CloudCommonService.class).getRouteAndSliceRule(userId, request.dataType, request));
        if (response != null && response.code == 200 && response.data != null) {
            setCloudUserRoute(userId, dataType, response.data.userRoute, "refresh");
            setMgc(dataType, response.mgc);
            ICloudSliceRuleRefresh refresh = sliceRuleRefresh;
            if (refresh != null && response.data.sliceRule != null) {
                refresh.refresh(response.data.sliceRule);
            }
        }
        return response;
    }

    public static void clear() {
        ROUTES.clear();
        MGC.clear();
    }
}
