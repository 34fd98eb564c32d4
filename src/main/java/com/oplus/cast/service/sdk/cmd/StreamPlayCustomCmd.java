/*
 * Wraps a caller-supplied JSON string as a custom execute command. The Builder keeps the raw
 * string, and the constructor parses it with Gson into a generic object nested under
 * cmd_body.params.customExtra, next to a fixed intent. The inherited equals and hashCode compare
 * only the caller name and the type tag, so two custom commands with different payloads compare
 * equal.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class StreamPlayCustomCmd extends StreamPlay {

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CustomCmdBody mCmdBody = null;

    public StreamPlayCustomCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.EXECUTE";
        mCmdBody = new CustomCmdBody();
        mCmdBody.intent = "action.devices.commands.customCmd";
        Gson gson = new Gson();
        CustomCmdParams customCmdParams = new CustomCmdParams();
        // The string is parsed once, when build() runs. A null string leaves customExtra null, and
        // malformed JSON throws JsonSyntaxException out of build(). Numbers become Doubles, so
        // {"k":1} is stored as a map whose k value is 1.0.
        customCmdParams.customExtra = gson.fromJson(builder.mCustomCmd, Object.class);
        mCmdBody.params = customCmdParams;
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayCustomCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayCustomCmd{" +
                "mCallerAppName='" + mCallerAppName + '\'' +
                ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' +
                '}';
    }

    public static final class Builder {

        public String mCallerAppName = null;
        /**
         * This is kept as raw JSON text and is only parsed in the constructor, so a bad value is
         * not caught in setCustomCmd.
         */
        public String mCustomCmd = null;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public Builder setCustomCmd(String customCmd) {
            this.mCustomCmd = customCmd;
            return this;
        }

        public StreamPlayCustomCmd build() {
            return new StreamPlayCustomCmd(this);
        }
    }

    public class CustomCmdParams {
        @SerializedName("customExtra")
        public Object customExtra = null;
    }

    public class CustomCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public CustomCmdParams params = null;
    }
}
