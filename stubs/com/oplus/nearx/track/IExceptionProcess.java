// Stand-in for the tracking SDK's crash filter of one module: which uncaught exceptions it
// records, with which extra properties and module version.
package com.oplus.nearx.track;

import com.oplus.nearx.visulization_assist.TrackSerializable;

public interface IExceptionProcess {
    boolean filter(Thread thread, Throwable throwable);

    TrackSerializable getKvProperties();

    String getModuleVersion();
}
