/*
 * Produces the thread name plus "|" if present, then formatExtras output, then the content; a
 * record with no thread and null extras yields only its content.
 */
package app.log.output.format;

import nlog.record.LogRecord;

import android.text.TextUtils;

public class PlainTextFormatter extends Formatter {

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
