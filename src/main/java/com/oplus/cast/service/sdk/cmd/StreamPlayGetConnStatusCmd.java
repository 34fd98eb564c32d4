package com.oplus.cast.service.sdk.cmd;

/**
 * Carries only the inherited caller app name and type tag. It declares no cmd_type or cmd_body, so
 * Gson output holds just callerAppName and streamPlayCmdType.
 */
public class StreamPlayGetConnStatusCmd extends StreamPlay {

    public StreamPlayGetConnStatusCmd(Builder builder) {
        mCallerAppName = builder.mCallerAppName;
        // This tag is the only field that sets the command apart from the other body-less
        // commands.
        mStreamPlayCmdType = "StreamPlayGetConnStatusCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayGetConnStatusCmd{" +
                "mCallerAppName='" + mCallerAppName + '\'' +
                ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' +
                '}';
    }

    public static final class Builder {

        public String mCallerAppName = null;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public StreamPlayGetConnStatusCmd build() {
            return new StreamPlayGetConnStatusCmd(this);
        }
    }
}
