// Stand-in for the cloud SDK's console log sink, given by the app.
package com.heytap.cloudkit.libcommon.log;

public interface ICloudConsoleLogProvider {
    void d(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
}
