/*
 * Builds a rotate command whose body nests an intent and a from/to orientation pair. The builder
 * collects the caller name and the two ints. The constructor creates the body and params objects
 * and copies the values across, and Gson writes them under the keys named in the annotations.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayRotateCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public RotateCmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlayRotateCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        RotateCmdBody rotateCmdBody = new RotateCmdBody();
        this.mCmdBody = rotateCmdBody;
        rotateCmdBody.intent = "action.devices.commands.mediaRotate";
        // Params are created here and not on demand, so params is never null on a built command.
        // If setRotateOrientation was not called, from and to are both 0.
        RotateParams rotateParams = new RotateParams();
        rotateCmdBody.params = rotateParams;
        rotateParams.from = builder.mFrom;
        rotateParams.to = builder.mTo;
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlayRotateCmd";
    }

    public class RotateCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public RotateParams params = null;

        public RotateCmdBody() {
        }
    }

    public class RotateParams {
        @SerializedName("from")
        public int from = 0;
        @SerializedName("to")
        public int to = 0;

        public RotateParams() {
        }
    }

    @Override
    public String toString() {
        return "StreamPlayRotateCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }

    public static final class Builder {
        public String mCallerAppName;
        public int mFrom = 0;
        public int mTo = 0;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        /**
         * Both orientations are set together and passed through unchecked, and a later call
         * replaces both.
         */
        public Builder setRotateOrientation(int from, int to) {
            this.mFrom = from;
            this.mTo = to;
            return this;
        }

        public StreamPlayRotateCmd build() {
            return new StreamPlayRotateCmd(this);
        }
    }
}
