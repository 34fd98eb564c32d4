/*
 * Sends a log entry two ways. It goes to the LogOutput sink when the level reaches the file
 * threshold. It goes to Android's Log when called on the main thread and the level reaches the
 * console threshold. A threshold of -1 turns that route off.
 */
package nlog;

import android.text.TextUtils;
import android.util.Log;

import app.log.output.LogOutput;
import nlog.printer.BaseLogPrinter;

    public class LogPrinter2 extends BaseLogPrinter {
        public final LogOutput sink;

        public LogPrinter2(LogOutput logOutput) {
            this.sink = logOutput;
        }

        @Override
        public void checkAndLog(String tag, String msg, boolean inMainThread, byte logLevel) {
            // An entry with an empty or null tag or message is dropped before either route.
            if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (getFileLogLevel() != -1 && logLevel >= getFileLogLevel() && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sink != null) {
                sink.write(tag, msg, logLevel, getLogType());
            }

            // A level outside 1 to 5 can pass the threshold but matches no case, so it is not
            // printed.
            if (inMainThread && getConsoleLogLevel() != -1 && logLevel >= getConsoleLogLevel()) {
                // 1..5: verbose, debug, info, warn, error
                switch (logLevel) {
                    case 1:
                        Log.v(tag, msg);
                        break;
                    case 2:
                        Log.d(tag, msg);
                        break;
                    case 3:
                        Log.i(tag, msg);
                        break;
                    case 4:
                        Log.w(tag, msg);
                        break;
                    case 5:
                        Log.e(tag, msg);
                        break;
                }
            }
        }

    }
