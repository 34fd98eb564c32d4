package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayGetCurrentPlayer extends StreamPlay {

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    /**
     * Fills a query identical in cmd_type and intent to the position, state and URI queries. Only
     * the tag assigned below differs, so it is the only field that identifies the request.
     */
    public StreamPlayGetCurrentPlayer(Builder builder) {
        mCmdType = "action.heycast.crossscreen.QUERY";
        mCmdBody = new CmdBody();
        mCmdBody.mIntent = "action.devices.status.overview";
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayGetCurrentPlayer";
    }

    @Override
    public String toString() {
        // Like the other commands, this prints only the two base fields and leaves out cmd_type
        // and cmd_body.
        return "StreamPlayGetCurrentPlayer{" +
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

        public StreamPlayGetCurrentPlayer build() {
            return new StreamPlayGetCurrentPlayer(this);
        }
    }
}
