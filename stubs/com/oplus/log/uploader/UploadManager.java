// Stand-in for the log uploader's listener types.
package com.oplus.log.uploader;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

public final class UploadManager {
    public interface UploaderListener {
        void onUploaderFailed(String reason);

        void onUploaderSuccess();
    }

    public interface UploadCheckerListener {
        void onNeedUpload(UserTraceConfigDto config);

        void onDontNeedUpload(String reason);
    }

    private UploadManager() {
    }
}
