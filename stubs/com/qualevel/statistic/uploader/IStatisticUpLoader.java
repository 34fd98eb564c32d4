// Stand-in for the statistics uploader interface.
package com.qualevel.statistic.uploader;

import java.util.List;

public interface IStatisticUpLoader {
    void upLoad(int typeID, String url, List<String> content, StatisticUpLoadListener listener);
}
