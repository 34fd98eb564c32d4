// Stand-in for the AI engine SDK's shared loggers.
package com.sybetro.library.common.log;

public final class Logs {
    public static final SlpLogs.Configtor CONFIGTOR = new SlpLogs.Configtor();
    public static final SlpLogs.LogImpl DEBUG = new SlpLogs.LogImpl(SlpLogs.Level.DEBUG, CONFIGTOR);
    public static final SlpLogs.LogImpl INFOS = new SlpLogs.LogImpl(SlpLogs.Level.INFOS, CONFIGTOR);
    public static final SlpLogs.LogImpl WARNS = new SlpLogs.LogImpl(SlpLogs.Level.WARNS, CONFIGTOR);
    public static final SlpLogs.LogImpl ERROR = new SlpLogs.LogImpl(SlpLogs.Level.ERROR, CONFIGTOR);
    /** Always-on trace logger: writes at info level whatever the level setting. */
    public static final SlpLogs.LogImpl ON = new SlpLogs.LogImpl(SlpLogs.Level.INFOS, CONFIGTOR) {
        @Override
        public void log(String message) {
            write(message);
        }
    };

    private Logs() {
    }
}
