// Stand-in for the cloud app SDK's calls that the gallery makes on the cloud app.
package com.heytap.cloud.sdk.stream;

import com.heytap.cloud.sdk.order.Operation;
import java.util.List;

public interface IStreamSyncRemoteCall {
    boolean syncIgnorePower(String packageName);
    boolean syncIgnoreTemperature(String packageName);
    boolean backup(String packageName, List<Operation> opList);
    boolean recovery(String packageName, List<Operation> opList);
    boolean backup(String packageName);
    boolean recovery(String packageName);
}
