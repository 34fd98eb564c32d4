// Stand-in for the synergy service's reply (parcelable): a header and a command body.
package com.oplus.synergy.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only cmdBody crosses a Parcel; header is never written or read, so it arrives null.
 */
public class Response implements Parcelable {
    public Header header;
    public String cmdBody;
    public Response(String cmdBody) {
        this.cmdBody = cmdBody;
    }
    
    protected Response(Parcel in) {
        cmdBody = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmdBody);
    }
    
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }
    
        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
