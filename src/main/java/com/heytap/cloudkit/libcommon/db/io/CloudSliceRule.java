/*
 * Describes one slice rule that is both a Room row and a Gson-mapped bean. A row is keyed by
 * rule_id and holds a small-file threshold, an encryption flag, large-file rules stored as JSON
 * text, and a time value. The largeFileRules list is marked @Ignore, so only largeFileRulesJson
 * reaches the table. This class does not convert between the list and the JSON, so callers must
 * keep them in step.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;

import java.util.ArrayList;
import java.util.List;

@Keep
@Entity(tableName = "CloudSliceRule")
public class CloudSliceRule {

    /**
     * Primary key that cannot be null; both the field and the column default to an empty string.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "rule_id", defaultValue = "")
    private String ruleId = "";

    @ColumnInfo(name = "small_file_threshold")
    private long smallFileThreshold;  // 小文件阈值

    @ColumnInfo(name = "enable_encryption", defaultValue = "false")
    private boolean enableEncryption;   // 是否启用加密

    @ColumnInfo(name = "large_file_rules", defaultValue = "")
    private String largeFileRulesJson; // 大文件规则，Json格式的字符串

    /**
     * Gson fills this list from the "largeFileRules" key, while Room skips it entirely. A row read
     * from the database leaves it as the empty list it starts with.
     */
    @Ignore
    @SerializedName("largeFileRules")
    private List<LargeFileRules> largeFileRules = new ArrayList<>();

    /**
     * Starts at 0 both on new objects and as the column default for rows inserted without a value.
     */
    @ColumnInfo(name = "time", defaultValue = "0")
    private long time = 0;

    public List<LargeFileRules> getLargeFileRules() {
        return largeFileRules;
    }

    public String getLargeFileRulesJson() {
        return largeFileRulesJson;
    }

    public String getRuleId() {
        return ruleId;
    }

    public long getSmallFileThreshold() {
        return smallFileThreshold;
    }

    public long getTime() {
        return time;
    }

    public boolean isEnableEncryption() {
        return enableEncryption;
    }

    public void setEnableEncryption(boolean enableEncryption) {
        this.enableEncryption = enableEncryption;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through this object.
     */
    public void setLargeFileRules(List<LargeFileRules> largeFileRules) {
        this.largeFileRules = largeFileRules;
    }

    public void setLargeFileRulesJson(String largeFileRulesJson) {
        this.largeFileRulesJson = largeFileRulesJson;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSmallFileThreshold(long smallFileThreshold) {
        this.smallFileThreshold = smallFileThreshold;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The parsed largeFileRules list is left out; only its JSON form is printed.
     */
    @Override
    public String toString() {
        return "CloudSliceRule{" +
                "ruleId='" + ruleId + '\'' +
                ", smallFileThreshold=" + smallFileThreshold +
                ", enableEncryption=" + enableEncryption +
                ", largeFileRulesJson='" + largeFileRulesJson + '\'' +
                ", time=" + time +
                '}';
    }
}
