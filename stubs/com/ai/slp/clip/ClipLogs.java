// Stand-in for the image-text engine's own loggers: the speech framework's leveled loggers with their own level
// setting.
package com.ai.slp.clip;

import com.sybetro.library.common.log.SlpLogs;

public final class ClipLogs {
    public static final SlpLogs.Configtor CONFIGTOR = new SlpLogs.Configtor();
    public static final SlpLogs.LogImpl DEBUG = new SlpLogs.LogImpl(SlpLogs.Level.DEBUG, CONFIGTOR);
    public static final SlpLogs.LogImpl INFOS = new SlpLogs.LogImpl(SlpLogs.Level.INFOS, CONFIGTOR);
    public static final SlpLogs.LogImpl WARNS = new SlpLogs.LogImpl(SlpLogs.Level.WARNS, CONFIGTOR);
    public static final SlpLogs.LogImpl ERROR = new SlpLogs.LogImpl(SlpLogs.Level.ERROR, CONFIGTOR);

    private ClipLogs() {
    }
}
