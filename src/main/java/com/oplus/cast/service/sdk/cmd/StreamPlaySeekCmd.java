/*
 * Builds a seek command. The builder holds the caller name and a target position, and the
 * constructor nests that position as startPosition inside a params object under a mediaSeek intent
 * body.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlaySeekCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public SeekCmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlaySeekCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        SeekCmdBody seekCmdBody = new SeekCmdBody();
        this.mCmdBody = seekCmdBody;
        seekCmdBody.intent = "action.devices.commands.mediaSeek";
        SeekParams seekParams = new SeekParams();
        seekCmdBody.params = seekParams;
        // The position is an int passed through unchecked. If setPosition was never called it is
        // the int default of 0, so the command carries startPosition 0.
        seekParams.startPosition = builder.mPos;
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlaySeekCmd";
    }

    public class SeekCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public SeekParams params = null;

        public SeekCmdBody() {
        }
    }

    public class SeekParams {
        @SerializedName("startPosition")
        public int startPosition = 0;

        public SeekParams() {
        }
    }

    @Override
    public String toString() {
        return "StreamPlaySeekCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }

    /**
     * A builder can be reused, because each build call creates a new command from its current
     * values.
     */
    public static final class Builder {
        public String mCallerAppName;
        public int mPos;

        /**
         * Setter order does not matter, because both fields are read only when build runs the
         * constructor.
         */
        public Builder setPosition(int position) {
            this.mPos = position;
            return this;
        }

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public StreamPlaySeekCmd build() {
            return new StreamPlaySeekCmd(this);
        }
    }
}
