/*
 * Carries only the caller app name and a type tag, with no cmd_type or cmd_body, so its JSON form
 * is just those two base keys.
 */
package com.oplus.cast.service.sdk.cmd;

public class StreamPlayGetDeviceInfoCmd extends StreamPlay{

    public StreamPlayGetDeviceInfoCmd(Builder builder) {
        mCallerAppName = builder.mCallerAppName;
        // With no body, this tag is the only field that tells the command apart from the
        // connection-status and trigger-type requests.
        mStreamPlayCmdType = "StreamPlayGetDeviceInfoCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayGetDeviceInfoCmd{" +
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

        public StreamPlayGetDeviceInfoCmd build() {
            return new StreamPlayGetDeviceInfoCmd(this);
        }
    }
}
