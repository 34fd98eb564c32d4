/*
 * Parcelable value that pairs a module string with an integer type, an integer order and an extra
 * string. compareTo ranks instances by order alone, ascending, so sorting a list of them follows
 * order. The Parcel constructor reads module, type, order and extra in the same sequence that
 * writeToParcel writes them, so both must change together.
 */
package com.heytap.cloud.sdk.order;

import android.os.Parcel;
import android.os.Parcelable;

public class Operation implements Comparable<Operation>, Parcelable {

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<Operation> CREATOR = new Parcelable.Creator<Operation>() {
        public Operation createFromParcel(Parcel source) {
            return new Operation(source);
        }

        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };
    private String extra;
    private String module;
    private int order;
    private int type;

    public Operation(Parcel in) {
        this.module = in.readString();
        this.type = in.readInt();
        this.order = in.readInt();
        this.extra = in.readString();
    }

    public Operation(String module, int type, int order, String extra) {
        this.module = module;
        this.type = type;
        this.order = order;
        this.extra = extra;
    }

    public int describeContents() {
        return 0;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getModule() {
        return this.module;
    }

    public int getOrder() {
        return this.order;
    }

    public int getType() {
        return this.type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.module);
        dest.writeInt(this.type);
        dest.writeInt(this.order);
        dest.writeString(this.extra);
    }

    /**
     * Only order is compared, so two operations with equal order return 0 whatever their module or
     * type. A null argument also returns 0 instead of throwing. Example: this.order 3 against 5
     * gives -1, and 5 against 3 gives 1.
     */
    public int compareTo(Operation another) {
        if (another == null) {
            return 0;
        }
        if (!(another instanceof Operation)) {
            return 0;
        }
        if (this.order > another.getOrder()) {
            return 1;
        }
        if (this.order < another.getOrder()) {
            return -1;
        }

        return 0;
    }
}
