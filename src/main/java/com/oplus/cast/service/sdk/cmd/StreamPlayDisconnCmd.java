/*
 * Builds a disconnect command with a constant body. Its cmd_type is the disconnect action, and
 * cmd_body carries a status and a reason instead of an intent. Only the caller app name comes from
 * the Builder, and toString prints neither the type nor the body.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayDisconnCmd extends StreamPlay {
    @SerializedName("cmd_type")
	public String mCmdType = null;

    @SerializedName("cmd_body")
	public DisconnCmdBody mCmdBody = null;

    public StreamPlayDisconnCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.DISCONNECT";
		mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayDisconnCmd";
		// The body needs its own class because its JSON keys are status and reason, not the intent
		// key used by the shared CmdBody.
		mCmdBody = new DisconnCmdBody();
		mCmdBody.status = "NORMAL";
		mCmdBody.reason = "event.exit.CMD";
    }

    @Override
	public String toString() {
        return "StreamPlayDisconnCmd{" +
				"mCallerAppName='" + mCallerAppName + '\'' +
				", mStreamPlayCmdType='" +
                mStreamPlayCmdType + '\'' +
				'}';
	}

	public static final class Builder {
		public String mCallerAppName = null;

		public Builder setCallerAppName(String callerAppName) {
			this.mCallerAppName = callerAppName;
			return this;
		}

        public StreamPlayDisconnCmd build() {
            return new StreamPlayDisconnCmd(this);
        }
    }
    
	public class DisconnCmdBody {
		@SerializedName("status")
		public String status = null;
		@SerializedName("reason")
		public String reason = null;
	}
}
