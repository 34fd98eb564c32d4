/*
 * Carries only the caller app name and a type tag and declares no body fields. Gson output holds
 * just callerAppName and streamPlayCmdType.
 */
package com.oplus.cast.service.sdk.cmd;

public class StreamPlayGetTriggerTypeCmd extends StreamPlay {

    public StreamPlayGetTriggerTypeCmd(Builder builder) {
        mCallerAppName = builder.mCallerAppName;
        // Because there is no body, this tag is the only field that separates the command from the
        // other body-less requests.
        mStreamPlayCmdType = "StreamPlayGetTriggerTypeCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayGetTriggerTypeCmd{" +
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

        public StreamPlayGetTriggerTypeCmd build() {
            return new StreamPlayGetTriggerTypeCmd(this);
        }
    }
}
