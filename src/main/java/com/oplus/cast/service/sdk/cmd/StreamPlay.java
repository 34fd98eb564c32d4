package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The stream play public class.
 */
public class StreamPlay {
    /**
     * Gson writes these base fields next to each subclass's cmd_type and cmd_body, so the
     * serialized names must stay distinct across the hierarchy. Gson rejects a class that declares
     * the same name twice.
     */
    @SerializedName("callerAppName")
    public String mCallerAppName = null;

    @SerializedName("streamPlayCmdType")
    public String mStreamPlayCmdType = null;

    /**
     * Gets the stream player caller name.
     *
     * @return The stream player caller name.
     */
    public String getCallerAppName() {
        return mCallerAppName;
    }

    /**
     * Gets the stream player command type.
     *
     * @return the stream player command type.
     */
    public String getStreamPlayCmdType() {
        return mStreamPlayCmdType;
    }

    /**
     * HashCode return this object hashCode.
     *
     * @return this object hashCode.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mCallerAppName, mStreamPlayCmdType);
    }

    /**
     * Equals object.
     *
     * @param obj the object to compare with
     * @return compare with input object
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        StreamPlay peerObj = (StreamPlay) obj;
        if (!Objects.equals(mCallerAppName, peerObj.mCallerAppName)) {
            return false;
        }
        if (!Objects.equals(mStreamPlayCmdType, peerObj.mStreamPlayCmdType)) {
            return false;
        }
        return true;
    }

    /**
     * To string.
     *
     * @return all fields.
     */
    @Override
    public String toString() {
        return "StreamPlay{" + "mCallerAppName='" + mCallerAppName + '\'' + ", mStreamPlayCmdType='"
            + mStreamPlayCmdType + '\'' + '}';
    }

    /**
     * Clear all field.
     */
    public void clear() {
        // Resets only these two base fields. Subclass fields such as cmd_type and cmd_body keep
        // their values.
        this.mCallerAppName  = null;
        this.mStreamPlayCmdType = null;
    }

    /**
     * Body for commands whose only payload is an intent string, serialized as {"intent": ...}.
     */
    public class CmdBody {
        @SerializedName("intent")
        public String mIntent = null;
    }
}
