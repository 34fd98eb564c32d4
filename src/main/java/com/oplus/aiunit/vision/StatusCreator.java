/*
 * Rebuilds a Status from a Parcel laid out as an object header followed by tagged fields. Known
 * tags fill the version, message, pending intent and status code, and any other tag is skipped.
 */
package com.oplus.aiunit.vision;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.base.common.Status;

/**
 * 从Parcel中读取Status
 */
public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: zero for both ints and null for the
        // message and intent.
        PendingIntent pendingIntent = null;
        String message = null;
        int statusCode = 0;
        int SdkVersion = 0;
        int end = ParcelHelper.validateObjectHeader(parcel);
        // Reads field headers up to the end position returned for the object header. Each header
        // int is handed to ParcelHelper so it can read that field's payload.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // 低16位为字段编号
            int readSize = 0xffff & readInt;
            if (readSize == 1) {
                SdkVersion = ParcelHelper.readInt(parcel, readInt);
            } else if (readSize != 2) {
                if (readSize != 3) {
                    if (readSize != 1000) {
                        // Unknown field numbers are skipped, so a parcel with extra fields still
                        // decodes.
                        ParcelHelper.skipUnknownField(parcel, readInt);
                    } else {
                        statusCode = ParcelHelper.readInt(parcel, readInt);
                    }
                } else {
                    pendingIntent = ParcelHelper.createParcelable(parcel, readInt, PendingIntent.CREATOR);
                }
            } else {
                message = ParcelHelper.createString(parcel, readInt);
            }
        }
        // Stopping exactly at end means every field was consumed. Landing past it means a field
        // ran beyond the object's bounds, which throws ParcelReadException.
        if (parcel.dataPosition() == end) {
            return new Status(statusCode, SdkVersion, message, pendingIntent);
        }
        throw new ParcelHelper.ParcelReadException(TextFormatter.concatStringInt("Overread allowed size end=", end));
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
