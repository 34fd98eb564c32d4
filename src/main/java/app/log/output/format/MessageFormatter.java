/*
 * Renders a record as the thread name and "|" when a thread is set, then the formatted extras,
 * then the content, e.g. "main|k:v|hello".
 */
package app.log.output.format;

import nlog.record.LogRecord;

import android.text.TextUtils;

public class MessageFormatter extends Formatter {

    @Override
    public String format2(LogRecord msg) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(msg.getThread())) {
            builder.append(msg.getThread()).append("|");
        }

        builder.append(formatExtras(msg));
        builder.append(msg.getContent());
        return builder.toString();
    }

}
