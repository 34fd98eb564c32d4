// Stand-in for the log uploader's HTTP client, given by the app.
package com.oplus.log.uploader;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;
import java.io.File;

public interface IHttpDelegate {
    ResponseWrapper uploadCode(String url);
    ResponseWrapper uploadFile(String url, File file);
    UserTraceConfigDto checkUpload(String url);
}
