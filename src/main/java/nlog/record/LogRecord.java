/*
 * Mutable holder for one log entry: a content object, tag, numeric type, thread name, extras map,
 * per-record formatter and an optional enabled flag. The time is stamped with the current
 * wall-clock milliseconds at construction and can be overwritten with setTime.
 */
package nlog.record;

import app.log.output.format.Formatter;

import java.util.HashMap;

public class LogRecord {

    /**
     * Kept as Object so that non-text payloads such as a Bitmap can travel through, even though
     * setContent accepts only a String.
     */
    private Object content = null;
    private String tag = null;
    private byte type;
    private long time;
    private String thread;
    private HashMap<String, String> extras;
    private Formatter formatter;
    /**
     * Boxed so it has three states: null until setEnabled is called, then true or false.
     */
    private Boolean enabled = null;

    public LogRecord(String tag, Object content, byte type, String thread,
                     HashMap<String, String> extras, Formatter formatter) {
        this.content = content;
        this.tag = tag;
        this.type = type;
        // The time is stamped here rather than passed in, so a record reports its creation time
        // unless setTime overrides it.
        this.time = System.currentTimeMillis();
        this.thread = thread;
        this.extras = extras;
        this.formatter = formatter;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public byte getType() {
        return type;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public String getThread() {
        return this.thread;
    }

    public long getTime() {
        return this.time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public Object getContent() {
        return content;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
