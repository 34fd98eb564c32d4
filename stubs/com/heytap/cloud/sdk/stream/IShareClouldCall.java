// Stand-in for the cloud app SDK's share calls that the cloud app makes on the gallery.
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;
import java.util.ArrayList;

public interface IShareClouldCall {
    Bundle getShareImages(ArrayList<String> images);
    ArrayList<StreamSyncFileParams> notifyShareFiles(ArrayList<StreamSyncFileParams> files);
}
