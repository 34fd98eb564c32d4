/*
 * Carries a cast request's target (package, component, task and stack ids, window size), its mode
 * and flag bits, a callback method name and an extra Bundle across Binder as a Parcelable. CREATOR
 * rebuilds an instance through the Parcel constructor, which must read fields in the same order
 * writeToParcel writes them. The public fields and the getters and setters reach the same state,
 * so either path can fill an instance before it is written.
 */
package com.oplus.cast.service.sdk;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cast mode and flag info
 */
public class CastModeFlagInfo implements Parcelable {
    /**
     * mirror mode
     */
    public static final int MODE_MIRROR_CAST = 0x1000000;
    /**
     * single app mode
     */
    public static final int MODE_SINGLE_APP_CAST = 0x2000000;
    /**
     * Mask of modes
     */
    public static final int MODE_MASK = 0xffff0000;
    /**
     * Mask of flags
     */
    public static final int FLAG_MASK = 0x00ffff;
    /**
     * Flag of power save
     */
    public static final int FLAG_POWER_SAVE = 0x000001;
    /**
     * Flag of Privacy
     */
    public static final int FLAG_PRIVACY_PROTECTION = 0x000010;
    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<CastModeFlagInfo> CREATOR = new Creator<CastModeFlagInfo>() {
        @Override
        public CastModeFlagInfo createFromParcel(Parcel in) {
            return new CastModeFlagInfo(in);
        }

        @Override
        public CastModeFlagInfo[] newArray(int size) {
            // Returns an array whose slots all start as null.
            return new CastModeFlagInfo[size];
        }
    };
    public String pkgName;
    public ComponentName cpnName;
    public int width;
    public int height;
    public int taskId;
    public int stackId;
    public boolean windowShown;
    /**
     * Mode bits sit above the low 16 bits: MODE_MIRROR_CAST 0x1000000 ANDed with MODE_MASK
     * 0xffff0000 gives 0x1000000 back.
     */
    public int castMode;
    /**
     * Flag bits sit in the low 16 bits: FLAG_POWER_SAVE | FLAG_PRIVACY_PROTECTION is 0x11, and
     * 0x11 & FLAG_MASK stays 0x11, so both flags can be held at once.
     */
    public int castFlag;
    public String callbackMethod;
    public Bundle extension;

    /**
     * Reads must follow writeToParcel's order, which is not declaration order: extension comes
     * right after stackId and before windowShown, and moving one read shifts every later field.
     */
    public CastModeFlagInfo(Parcel in) {
        pkgName = in.readString();
        // A null ComponentName written by the sender comes back as null here.
        cpnName = in.readParcelable(ComponentName.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        taskId = in.readInt();
        stackId = in.readInt();
        // readBundle gives null when the sender wrote a null Bundle, so extension may be null
        // after unparceling.
        extension = in.readBundle(Bundle.class.getClassLoader());
        windowShown = in.readBoolean();
        castMode = in.readInt();
        castFlag = in.readInt();
        callbackMethod = in.readString();
    }

    /**
     * Leaves the strings, component and Bundle null, the ints 0 and windowShown false until the
     * setters or fields are assigned.
     */
    public CastModeFlagInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public int getCastFlag() {
        return castFlag;
    }

    public void setCastFlag(int castFlag) {
        this.castFlag = castFlag;
    }

    public int getCastMode() {
        return castMode;
    }

    public void setCastMode(int castMode) {
        this.castMode = castMode;
    }

    public ComponentName getCpnName() {
        return cpnName;
    }

    public void setCpnName(ComponentName cpnName) {
        this.cpnName = cpnName;
    }

    public Bundle getExtension() {
        return extension;
    }

    public void setExtension(Bundle extension) {
        this.extension = extension;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getStackId() {
        return stackId;
    }

    public void setStackId(int stackId) {
        this.stackId = stackId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isWindowShown() {
        return windowShown;
    }

    public void setWindowShown(boolean windowShown) {
        this.windowShown = windowShown;
    }

    @Override
    public String toString() {
        // cpnName and extension print through their own toString, and a null prints as "null".
        return "CastModeFlagInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", cpnName=" + cpnName +
                ", width=" + width +
                ", height=" + height +
                ", taskId=" + taskId +
                ", stackId=" + stackId +
                ", extension=" + extension +
                ", windowShown=" + windowShown +
                ", castMode=" + castMode +
                ", castFlag=" + castFlag +
                ", callbackMethod='" + callbackMethod + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is what the Parcel constructor reads back; a field added here must be read at
        // the same position there.
        dest.writeString(pkgName);
        // The caller's flags are passed on so the nested ComponentName is written under the same
        // write flags.
        dest.writeParcelable(cpnName, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(taskId);
        dest.writeInt(stackId);
        dest.writeBundle(extension);
        dest.writeBoolean(windowShown);
        dest.writeInt(castMode);
        dest.writeInt(castFlag);
        dest.writeString(callbackMethod);
    }
}
