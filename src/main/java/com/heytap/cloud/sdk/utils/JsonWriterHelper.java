/*
 * Writes JSON objects into a content Uri as one top-level JSON array whose elements are each
 * object's text as a JSON string, the form JsonReaderHelper reads back. open starts the array, the
 * append methods add elements and flush after each call, and close ends the array and releases the
 * descriptor. close must therefore follow the last append for the file to hold a complete array.
 * The append methods return false when no writer is open.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.FileDescriptor;
import java.io.FileWriter;

public class JsonWriterHelper {
    private static final String TAG = "JsonWriterHelper";

    public Context context = null;

    public JsonWriter jsonWriter = null;

    public ParcelFileDescriptor pfd = null;

    public Uri uri = null;

    public JsonWriterHelper(Context context) {
        this.context = context;
    }

    /**
     * Each element is cast to JsonObject and written as its escaped text. A non-object element
     * raises an exception that is caught below, so the call returns false with the earlier
     * elements already handed to the writer. The single flush after the loop pushes out the whole
     * batch.
     */
    public boolean appendJsonArrayToFile(JsonArray jsonArray) {
        int i;
        if (jsonArray == null) {
            CloudLogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("appendJsonArrayToFile jsonArray is null, uri = ").append(this.uri).toString());
            return false;
        }
        if (this.jsonWriter == null) {
            CloudLogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("appendJsonArrayToFile mJsonWriter is null, uri = ").append(this.uri).toString());
            return false;
        }
        int size = jsonArray.size();
        CloudLogUtils.i(TAG, "appendJsonArrayToFile, size = " + size);
        try {
            for (i = 0; i < size; i++) {
                JsonObject jsonObject = (JsonObject)jsonArray.get(i);
                if (jsonObject != null) {
                    this.jsonWriter.value(jsonObject.toString());
                } else {
                    CloudLogUtils.e(TAG, "appendJsonArrayToFile jsonObject is null, i = " + i + ", uri = " + this.uri);
                }
            }
            this.jsonWriter.flush();
            return true;
        } catch (Exception exception) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile e = " + exception + ", uri = " + this.uri);
            return false;
        }
    }

    public boolean appendJsonObjectToFile(JsonObject jsonObject) {
        if (jsonObject == null) {
            CloudLogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("appendJsonObjectToFile jsonArray is null, uri = ").append(this.uri).toString());
            return false;
        }
        if (this.jsonWriter == null) {
            CloudLogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("appendJsonObjectToFile mJsonWriter is null, uri = ").append(this.uri).toString());
            return false;
        }
        try {
            // Writing the object as a string value, not as nested JSON, is what lets
            // JsonReaderHelper fetch each element with nextString.
            this.jsonWriter.value(jsonObject.toString());
            this.jsonWriter.flush();
            return true;
        } catch (Exception exception) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile e = " + exception + ", uri = " + this.uri);
            return false;
        }
    }

    public void close() {
        if (this.jsonWriter != null) {
            try {
                // endArray writes the closing bracket and flush pushes it to the descriptor before
                // the descriptor is closed; without this step the file would end in an
                // unterminated array.
                this.jsonWriter.endArray();
                this.jsonWriter.flush();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close endArray, e = " + e + ", uri = " + this.uri);
            }
        }
        if (this.pfd != null) {
            try {
                this.pfd.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close mPFD Exception, e = " + e + ", uri = " + this.uri);
            }
        }
        if (this.jsonWriter != null) {
            try {
                this.jsonWriter.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close mJsonWriter Exception, e = " + e + ", uri = " + this.uri);
            }
        }
        this.jsonWriter = null;
        this.pfd = null;
    }

    public Uri getUri() {
        return this.uri;
    }

    public boolean open(Uri uri) {
        if (this.context == null) {
            CloudLogUtils.e(TAG, "open context is null !");
            return false;
        }
        if (uri == null) {
            CloudLogUtils.e(TAG, "open uri is null !");
            return false;
        }
        this.uri = uri;
        try {
            // Mode "wa" opens the file for writing in append mode, so the array begun here starts
            // after any bytes already in the file. Lenient mode is set before beginArray writes
            // the opening bracket.
            this.pfd = this.context.getContentResolver().openFileDescriptor(uri, "wa");
            if (this.pfd != null) {
                FileDescriptor fileDescriptor = this.pfd.getFileDescriptor();
                FileWriter fileWriter = new FileWriter(fileDescriptor);
                this.jsonWriter = new JsonWriter(fileWriter);
                this.jsonWriter.setLenient(true);
                this.jsonWriter.beginArray();
                return true;
            }
            CloudLogUtils.e(TAG, "open, mPFD is null, uri = " + uri);
        } catch (Exception exception) {
            CloudLogUtils.e(TAG, "open, exception uri = " + uri + ", e = " + exception);
        }
        // A failed open releases any descriptor already obtained and clears the writer and
        // descriptor fields.
        close();
        return false;
    }
}
