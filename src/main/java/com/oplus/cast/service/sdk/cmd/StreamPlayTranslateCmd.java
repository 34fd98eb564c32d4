package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;
import com.oplus.cast.service.sdk.config.Config;

/**
 * StreamPlayTranslateCmd Class Definition, used to packaging the cmd contents
 * from the initiator
 */
public class StreamPlayTranslateCmd extends StreamPlay {

    /**
     * Always the cross-screen EXECUTE action; the translate intent is in cmd_body.
     */
    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public TranslateCmdBody mCmdBody = null;

    /**
     * the constructor of StreamPlayTranslateCmd
     *
     * @param builder the builder of StreamPlayTranslateCmd
     */
    public StreamPlayTranslateCmd(Builder builder) {
        // Copies the anchor and increment from the builder into a new params object. Unset builder
        // values are sent as 0.0f.
        mCmdType = Config.ACTION_CAST_CROSSSCREEN_EXECUTE;

        mCmdBody = new TranslateCmdBody();
        mCmdBody.intent = Config.INTENT_CAST_EXECUTE_MEDIA_TRANSLATE;

        TranslateParams translateParams = new TranslateParams();

        mCmdBody.params = translateParams;
        mCmdBody.params.startX = builder.mStartX;
        mCmdBody.params.startY = builder.mStartY;
        mCmdBody.params.deltaX = builder.mDeltaX;
        mCmdBody.params.deltaY = builder.mDeltaY;

        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayTranslateCmd";
    }

    /**
     * TranslateCmdBody Class Definition
     */
    public class TranslateCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public TranslateParams params = null;
    }

    /**
     * TranslateParams Class Definition
     */
    public class TranslateParams {
        @SerializedName("startX")
        public float startX = 0.0f;
        @SerializedName("startY")
        public float startY = 0.0f;
        @SerializedName("deltaX")
        public float deltaX = 0.0f;
        @SerializedName("deltaY")
        public float deltaY = 0.0f;
    }

    /**
     * StreamPlayTranslateCmd Class Builder
     */
    public static final class Builder {
        /**
         * No initializers, so every unset coordinate is 0.0f.
         */
        public float mStartX;
        public float mStartY;
        public float mDeltaX;
        public float mDeltaY;

        public String mCallerAppName;

        public StreamPlayTranslateCmd build() {
            return new StreamPlayTranslateCmd(this);
        }

        /**
         * set caller app name
         *
         * @param callerAppName the caller app name
         * @return the builder of StreamPlayTranslateCmd
         */
        public Builder setCallerAppName(String callerAppName) {
            mCallerAppName = callerAppName;
            return this;
        }

        /**
         * set translate anchor
         *
         * @param startX the x pos
         * @param startY the y pos
         * @return the builder of StreamPlayTranslateCmd
         */
        public Builder setTranslateAnchor(float startX, float startY) {
            // Stored as given, with no range or NaN check.
            mStartX = startX;
            mStartY = startY;
            return this;
        }

        /**
         * set translate increment
         *
         * @param deltaX the x pos
         * @param deltaY the y pos
         * @return the builder of StreamPlayTranslateCmd
         */
        public Builder setTranslateIncrement(float deltaX, float deltaY) {
            mDeltaX = deltaX;
            mDeltaY = deltaY;
            return this;
        }
    }

    @Override
    public String toString() {
        // Lists only the caller and command type, not the coordinates.
        return "StreamPlayTranslateCmd{" + "mCallerAppName='" + mCallerAppName + '\'' + ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' + '}';
    }
}
