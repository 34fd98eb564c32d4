/*
 * Builds a set-volume command. The builder carries the caller name and an int volume, and the
 * constructor nests the volume in params under a mediaSetVolume intent body.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlaySetVolCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public SetVolCmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlaySetVolCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        SetVolCmdBody setVolCmdBody = new SetVolCmdBody();
        this.mCmdBody = setVolCmdBody;
        setVolCmdBody.intent = "action.devices.commands.mediaSetVolume";
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlaySetVolCmd";
        // Params are attached in the constructor. toString depends on this, because it reads
        // mCmdBody.params.volume without a null check.
        VolumeParams volumeParams = new VolumeParams();
        // Volume is passed through without range checks, and an unset builder sends 0.
        volumeParams.volume = builder.mVolume;
        setVolCmdBody.params = volumeParams;
    }

    public class SetVolCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public VolumeParams params = null;

        public SetVolCmdBody() {
        }
    }

    public class VolumeParams {
        @SerializedName("volume")
        public int volume;

        public VolumeParams() {
        }
    }

    @Override
    public String toString() {
        // Unlike its sibling commands, this string includes the volume, which is read back from
        // the body rather than from a separate field.
        return "StreamPlaySetVolCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "', mVolume='" + this.mCmdBody.params.volume + "'}";
    }

    public static final class Builder {
        public String mCallerAppName;
        public int mVolume;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        /**
         * A later call replaces the earlier value.
         */
        public Builder setVolume(int volume) {
            this.mVolume = volume;
            return this;
        }

        public StreamPlaySetVolCmd build() {
            return new StreamPlaySetVolCmd(this);
        }
    }
}
