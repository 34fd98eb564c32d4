/*
 * Base for formatters that turn a LogRecord into text: subclasses supply format2, and formatExtras
 * renders the record's extras as "key:value" pairs joined by ", " and closed with "|", showing the
 * two size keys in gigabyte form.
 */
package app.log.output.format;

import nlog.record.LogRecord;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import android.text.TextUtils;

/**
 * // name : 格式化抽象类得以后续的格式化处理
 */
public abstract class Formatter {

    /**
     * 继承它的类返回 format 类型，一般固定用 text/plain 标识
     */
    public String getContentType() {
        return "text/plain";
    }

    public abstract String format2(LogRecord msg);

    public String formatExtras(LogRecord msg) {
        StringBuilder builder = new StringBuilder();
        // Null extras give an empty string with no "|", while an empty map gives just "|".
        if (msg.getExtras() == null) {
            return builder.toString();
        }

        Iterator<Map.Entry<String, String>> iterator = msg.getExtras().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = null;
            String value = null;
            try {
                key = entry.getKey();
                value = entry.getValue();
            } catch (Throwable ignore) {
            }

            // Entries with an empty key or value are skipped entirely.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            if ("RAMSize".equals(key)) {
                value = formatGigabytes(value) + "GB";
            }
            if ("InternalFreeSpace".equals(key)) {
                value = formatGigabytes(value) + "GB";
            }

            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(key);
            builder.append(":");
            builder.append(value);
        }

        builder.append("|");
        return builder.toString();
    }


    private String formatGigabytes(String info) {
        long value = 0L;
        try {
            value = Long.parseLong(info);
        } catch (Throwable ignore) {
        }
        DecimalFormat df = new DecimalFormat("##.##");
        // The value is divided by 1024 twice and kept to at most two decimals, so "1572864" gives
        // 1.5 and is shown as "1.5GB"; text that does not parse counts as 0.
        return df.format(value / 1024f / 1024f);
    }

}
