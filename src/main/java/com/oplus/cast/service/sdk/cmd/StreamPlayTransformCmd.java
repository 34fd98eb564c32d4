package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;
import com.oplus.cast.service.sdk.config.Config;

/**
 * StreamPlayTransformCmd Class Definition, used to packaging the cmd contents
 * from the initiator
 */
public class StreamPlayTransformCmd extends StreamPlay {

    /**
     * Always the cross-screen EXECUTE action; the transform intent is in cmd_body.
     */
    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public TransformCmdBody mCmdBody = null;

    /**
     * the constructor of StreamPlayTransformCmd
     *
     * @param builder the builder of StreamPlayTransformCmd
     */
    public StreamPlayTransformCmd(Builder builder) {
        // Copies every builder value into params. Later builder changes do not reach an already
        // built command.
        mCmdType = Config.ACTION_CAST_CROSSSCREEN_EXECUTE;

        mCmdBody = new TransformCmdBody();
        mCmdBody.intent = Config.INTENT_CAST_EXECUTE_MEDIA_TRANSFORM;

        TransformParams transformParams = new TransformParams();

        // params is attached first, so each value below is written through mCmdBody.params into
        // the same object.
        mCmdBody.params = transformParams;
        mCmdBody.params.from = builder.mFrom;
        mCmdBody.params.to = builder.mTo;

        mCmdBody.params.startX = builder.mStartX;
        mCmdBody.params.startY = builder.mStartY;
        // The builder's mScale starts at 1.0f. Without setScale this copies the same 1.0f default
        // that TransformParams declares.
        mCmdBody.params.scale = builder.mScale;
        mCmdBody.params.deltaX = builder.mDeltaX;
        mCmdBody.params.deltaY = builder.mDeltaY;
        // Gesture values are copied whether or not their enable flag is set. Any gating on the
        // flag is left to the receiver.
        mCmdBody.params.enableGestureX = builder.mEnableGestureX;
        mCmdBody.params.gestureX = builder.mGestureX;
        mCmdBody.params.enableGestureY = builder.mEnableGestureY;
        mCmdBody.params.gestureY = builder.mGestureY;

        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayTransformCmd";
    }

    /**
     * TransformCmdBody Class Definition
     */
    public class TransformCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public TransformParams params = null;
    }

    /**
     * TransformParams Class Definition
     */
    public class TransformParams {
        @SerializedName("from")
        public int from = 0;
        @SerializedName("to")
        public int to = 0;
        @SerializedName("startX")
        public float startX = 0.0f;
        @SerializedName("startY")
        public float startY = 0.0f;
        @SerializedName("scale")
        public float scale = 1.0f;
        @SerializedName("deltaX")
        public float deltaX = 0.0f;
        @SerializedName("deltaY")
        public float deltaY = 0.0f;
        @SerializedName("gestureX")
        public float gestureX = 0.0f;
        @SerializedName("enableGestureX")
        public boolean enableGestureX = false;
        @SerializedName("gestureY")
        public float gestureY = 0.0f;
        @SerializedName("enableGestureY")
        public boolean enableGestureY = false;
    }

    /**
     * StreamPlayTransformCmd Class Builder
     */
    public static final class Builder {
        /**
         * All fields are optional. Unset ints and floats are 0 (scale is 1) and unset flags are
         * false, and they are sent as such.
         */
        public int mFrom = 0;
        public int mTo = 0;
        public float mStartX;
        public float mStartY;
        public float mScale = 1.0f;
        public float mDeltaX;
        public float mDeltaY;
        public float mGestureX;
        public float mGestureY;
        public boolean mEnableGestureX = false;
        public boolean mEnableGestureY = false;

        public String mCallerAppName;

        public StreamPlayTransformCmd build() {
            return new StreamPlayTransformCmd(this);
        }

        /**
         * set caller app name
         *
         * @param callerAppName the caller app name
         * @return the builder of StreamPlayTransformCmd
         */
        public Builder setCallerAppName(String callerAppName) {
            mCallerAppName = callerAppName;
            return this;
        }

        /**
         * set rotate orientation
         *
         * @param from the from orientation
         * @param to the to orientation
         * @return the builder of StreamPlayTransformCmd
         */
        public Builder setRotateOrientation(int from, int to) {
            // Orientation values are passed through with no range check.
            mFrom = from;
            mTo = to;
            return this;
        }

        /**
         * set scale anchor
         *
         * @param startX the x pos
         * @param startY the y pos
         * @return the builder of StreamPlayTransformCmd
         */
        public Builder setScaleAnchor(float startX, float startY) {
            // The anchor and scale factor are independent setters. A command built with only one
            // of them sends the default for the other.
            mStartX = startX;
            mStartY = startY;
            return this;
        }

        /**
         * set translate increment
         *
         * @param deltaX the x pos
         * @param deltaY the y pos
         * @return the builder of StreamPlayTransformCmd
         */
        public Builder setTranslateIncrement(float deltaX, float deltaY) {
            mDeltaX = deltaX;
            mDeltaY = deltaY;
            return this;
        }

        /**
         * set scale factor
         *
         * @param scale the scale factor
         * @return the builder of StreamPlayTransformCmd
         */
        public Builder setScale(float scale) {
            mScale = scale;
            return this;
        }

        /**
         * set gesture params.
         *
         * @param enableX gesture translation x pos enable or not
         * @param gestureX the gesture translation x pos
         * @param enableY gesture translation y pos enable or not
         * @param gestureY the gesture translation y pos
         * @return the builder of StreamPlayTransformCmd
         */
        public Builder setGestureParams(boolean enableX, float gestureX, boolean enableY, float gestureY) {
            // Sets all four gesture values in one call, so a flag and its value cannot be set
            // apart.
            mEnableGestureX = enableX;
            mGestureX = gestureX;
            mEnableGestureY = enableY;
            mGestureY = gestureY;
            return this;
        }
    }

    @Override
    public String toString() {
        // Lists only the caller and command type, not the transform values.
        return "StreamPlayTransformCmd{" + "mCallerAppName='" + mCallerAppName + '\'' + ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' + '}';
    }
}
