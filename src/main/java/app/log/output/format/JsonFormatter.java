/*
 * Builds a one-line JSON-style object per record from optional Time and Thread fields plus Method,
 * Tag and Message, and offers a helper that parses a string into a JSONObject.
 */
package app.log.output.format;

import nlog.record.LogRecord;
import nlog.util.LogUtils2;

import android.text.TextUtils;

import com.oplus.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatter extends Formatter {

    public static JSONObject toJsonObject(String json) {
        // Returns null instead of throwing when the text is not valid JSON.
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String format2(LogRecord msg) {
        StringBuilder builder = new StringBuilder("{");
        // Time is left out when it is not positive; each optional field ends with a comma because
        // the Tag field always follows.
        if (msg.getTime() > 0) {
            builder.append("\"Time\":\"").append(LogUtils2.formatTime(msg.getTime())).append("\",");
        }
        builder.append("\"Method\":\"");
        builder.append(LogUtils2.formatType(msg.getType()));
        builder.append("\",");
        if (!TextUtils.isEmpty(msg.getThread())) {
            builder.append("\"Thread\":\"").append(msg.getThread()).append("\",");
        }
        builder.append("\"Tag\":\"").append(msg.getTag()).append("\",")
                .append("\"Message\":\"").append(msg.getContent()).append("\"}");
        return builder.toString();
    }
}
