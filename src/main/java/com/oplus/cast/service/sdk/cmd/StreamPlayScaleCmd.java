/*
 * Builds a scale command that carries a scale factor and an anchor point. The builder holds the
 * values, starting from a neutral scale of 1 and an anchor of (0, 0). The constructor copies them
 * into a new params object nested in the body, so body and params are always present on a built
 * command.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayScaleCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public ScaleCmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlayScaleCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        ScaleCmdBody scaleCmdBody = new ScaleCmdBody();
        this.mCmdBody = scaleCmdBody;
        scaleCmdBody.intent = "action.devices.commands.mediaScale";
        ScaleParams scaleParams = new ScaleParams();
        scaleCmdBody.params = scaleParams;
        // The builder value always overwrites ScaleParams' 1.0f default. An unset mScale is 1.0f,
        // so a command built without setScale sends the same neutral scale of 1.
        scaleParams.scale = builder.mScale;
        // Anchor coordinates are copied unchecked, and an unset builder sends startX and startY of
        // 0.
        scaleParams.startX = builder.mStartX;
        scaleParams.startY = builder.mStartY;
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlayScaleCmd";
    }

    public class ScaleCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public ScaleParams params = null;

        public ScaleCmdBody() {
        }
    }

    public class ScaleParams {
        @SerializedName("scale")
        public float scale = 1.0f;
        @SerializedName("startX")
        public float startX = 0.0f;
        @SerializedName("startY")
        public float startY = 0.0f;

        public ScaleParams() {
        }
    }

    @Override
    public String toString() {
        return "StreamPlayScaleCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }

    public static final class Builder {
        public String mCallerAppName;
        /**
         * Starts at 1.0f so that leaving out setScale gives no zoom. mStartX and mStartY rely on
         * the float default of 0.0f.
         */
        public float mScale = 1.0f;
        public float mStartX;
        public float mStartY;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        /**
         * Any float is accepted, including 0, negatives and NaN, and no clamping happens here or
         * in the constructor.
         */
        public Builder setScale(float scale) {
            this.mScale = scale;
            return this;
        }

        /**
         * Sets both anchor coordinates in one call, and a second call overwrites both.
         */
        public Builder setScaleAnchor(float startX, float startY) {
            this.mStartX = startX;
            this.mStartY = startY;
            return this;
        }

        public StreamPlayScaleCmd build() {
            return new StreamPlayScaleCmd(this);
        }
    }
}
