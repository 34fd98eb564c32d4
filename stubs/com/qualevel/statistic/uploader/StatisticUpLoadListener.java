// Stand-in for the statistics uploader's result listener.
package com.qualevel.statistic.uploader;

public interface StatisticUpLoadListener {
    void upLoadSuccess();
    void upLoadFail(int code, String reason);
}
