/*
 * Streams JSON objects out of a content Uri whose file holds one top-level array of strings, each
 * string being the text of one JSON object, which is the layout JsonWriterHelper produces. Callers
 * must open a Uri first, then call hasNext and the readNext methods, which advance one shared
 * JsonReader, and finally call close. Every read method returns false or null while no reader is
 * open. The Uri stays in the uri field after close, for logging and getUri.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.FileDescriptor;
import java.io.FileReader;

public class JsonReaderHelper {
    private static final String TAG = "JsonReaderHelper";

    public Context context = null;

    public JsonReader jsonReader = null;

    public ParcelFileDescriptor pfd = null;

    public Uri uri = null;

    public JsonReaderHelper(Context context) {
        this.context = context;
    }

    /**
     * endArray consumes the closing bracket and fails if elements remain unread. That failure is
     * only logged: the descriptor and reader are still closed, and both references are cleared so
     * later reads report a null reader.
     */
    public void close() {
        if (this.jsonReader != null) {
            try {
                this.jsonReader.endArray();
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
        if (this.jsonReader != null) {
            try {
                this.jsonReader.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close mJsonWriter Exception, e = " + e + ", uri = " + this.uri);
            }
        }
        this.jsonReader = null;
        this.pfd = null;
    }

    public Uri getUri() {
        return this.uri;
    }

    public boolean hasNext() {
        if (this.jsonReader == null) {
            CloudLogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("hasNext mJsonReader is null, uri = ").append(this.uri).toString());
            return false;
        }
        try {
            return this.jsonReader.hasNext();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "hasNext e = " + e + ", uri = " + this.uri);
            return false;
        }
    }

    public boolean open(Uri uri) {
        CloudLogUtils.d(TAG, "open uri = " + uri);
        if (uri == null) {
            CloudLogUtils.e(TAG, "open uri is null!");
            return false;
        }
        if (this.context == null) {
            return false;
        }
        this.uri = uri;
        try {
            // Opens the Uri read-only. Lenient parsing is set before beginArray consumes the
            // opening bracket, so a successful open leaves the reader at the first element.
            this.pfd = this.context.getContentResolver().openFileDescriptor(uri, "r");
            if (this.pfd != null) {
                FileDescriptor fileDescriptor = this.pfd.getFileDescriptor();
                FileReader fileReader = new FileReader(fileDescriptor);
                this.jsonReader = new JsonReader(fileReader);
                this.jsonReader.setLenient(true);
                this.jsonReader.beginArray();
                return true;
            }
            CloudLogUtils.e(TAG, "open, mPFD is null, uri = " + uri);
        } catch (Exception exception) {
            CloudLogUtils.e(TAG, "open, exception uri = " + uri + ", e = " + exception);
            exception.printStackTrace();
        }
        // Reached on a null descriptor or on any exception; it releases whatever was opened, so a
        // failed open leaves no reader behind.
        close();
        return false;
    }

    public JsonElement readNextJsonElement() {
        String str = readNextJsonObjectString();
        if (!TextUtils.isEmpty(str))
            try {
                return new JsonParser().parse(str);
            } catch (JsonSyntaxException jsonSyntaxException) {
                CloudLogUtils.e(TAG, "JsonSyntaxException JsonParser().parse(jsonObjectString) error");
            }
        return null;
    }

    /**
     * Expects the string to hold a JSON object and casts the parse result to JsonObject. A syntax
     * error is logged and yields null, as does an empty or missing string.
     */
    public JsonObject readNextJsonObject() {
        String str = readNextJsonObjectString();
        if (!TextUtils.isEmpty(str))
            try {
                JsonParser jsonParser = new JsonParser();
                return (JsonObject)jsonParser.parse(str);
            } catch (JsonSyntaxException jsonSyntaxException) {
                CloudLogUtils.e(TAG, "JsonSyntaxException JsonParser().parse(jsonObjectString) error");
            }
        return null;
    }

    /**
     * nextString accepts string elements. On any other element or an I/O error, the exception is
     * logged and skipValue tries to step past the element, so the next call starts at the
     * following one; null is returned.
     */
    public String readNextJsonObjectString() {
        if (this.jsonReader == null) {
            CloudLogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("readNextJsonObjectString mJsonReader is null, uri = ").append(this.uri).toString());
            return null;
        }
        try {
            return this.jsonReader.nextString();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "readNextJsonObjectString e = " + e + ", uri = " + this.uri);
            try {
                this.jsonReader.skipValue();
            } catch (Exception skipException) {
                CloudLogUtils.e(TAG, "readNextJsonObjectString skipValue e = " + skipException + ", uri = " + this.uri);
            }
            return null;
        }
    }

    /**
     * Reads elements until max non-null objects are collected or the array ends; elements that
     * fail to read or parse are consumed but not counted. Example: max = 2 over [valid, bad,
     * valid, valid] reads three elements, returns two objects and leaves the fourth unread.
     * Returns null when max is below 1 or nothing was collected.
     */
    public JsonArray readNextJsonObjects(int max) {
        if (max < 1)
            return null;
        JsonArray jsonArray = new JsonArray();
        int i = 0;
        while (hasNext()) {
            JsonObject jsonObject = readNextJsonObject();
            if (jsonObject != null) {
                i++;
                jsonArray.add(jsonObject);
            }
            if (i >= max)
                break;
        }
        if (jsonArray.size() > 0) {
            CloudLogUtils.i(TAG, LogTextBuilderUtils.newLogBuilder("readNextJsonObject, size = ").append(jsonArray.size()).toString());
            return jsonArray;
        }
        return null;
    }
}
