/*
 * Sends one HTTP request per call through HttpURLConnection and returns the body of a 200 response
 * as a byte array, or null for any other outcome. execute does all the work: it parses the URL,
 * applies the caller's headers, forces a protobuf content type and 30-second timeouts, writes an
 * optional body, then reads the response in bounded chunks. get and post only fix the method and
 * the body. The class keeps no state beyond constants, and failures are logged rather than thrown.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

import android.net.TrafficStats;
import android.os.Process;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Helper for sending HTTP requests with HttpURLConnection.
 */
public class HttpClientHelper {
    private static final String TAG = "HttpClientHelper";

    /**
     * The same object getInstance returns; with no instance fields, it holds nothing between
     * calls.
     */
    public static final HttpClientHelper INSTANCE = new HttpClientHelper();

    /**
     * Both timeouts are in milliseconds, so 30000 means 30 seconds for connecting and 30 seconds
     * for each read.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30000;

    public static final int DEFAULT_HTTP_READ_TIMEOUT = 30000;

    /**
     * HttpClientHelper getInstance
     *
     * @return HttpClientHelper
     */
    public static HttpClientHelper getInstance() {
        return INSTANCE;
    }

    public final byte[] execute(Map<String, String> header, String method, String url,
                                  byte[] body) {
        // Sums the bytes sent and received by this app's uid so the log line at the end can report
        // the difference; it counts all traffic of the uid during the call, not only this request.
        long startRxBytes = TrafficStats.getUidTxBytes(Process.myUid()) + TrafficStats.getUidRxBytes(Process.myUid());
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] resultBytes = null;

        URL imeiUrl = null;
        try {
            imeiUrl = new URL(url);
        } catch (MalformedURLException e) {
            GLog.d(TAG, "execute, error: " + e);
        }
        // A malformed URL is logged and yields null before any connection is opened.
        if (imeiUrl == null) {
            return null;
        }
        try {
            connection = (HttpURLConnection) imeiUrl.openConnection();
            if (connection != null) {
                // A null header map throws here and lands in the catch below, so the call returns
                // null.
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                // Set after the caller's headers, so it replaces any Content-Type they passed.
                connection.setRequestProperty("Content-Type", "application/x-protobuf");
                connection.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
                connection.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
                connection.setRequestMethod(method);
                // Only a non-null body is written; get passes null, so nothing is written for it.
                if (body != null) {
                    outputStream = connection.getOutputStream();
                    outputStream.write(body);
                }
                connection.connect();
                int responseCode = connection.getResponseCode();
                String responseMsg = connection.getResponseMessage();

                GLog.d(TAG, "execute, getResponseCode=" + responseCode + " " + responseMsg);

                // Any status other than 200 leaves the result null, including other 2xx codes.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    int len = connection.getContentLength();
                    int maxLen = 2 * 1024;
                    // A zero length leaves the result null. A missing or unknown Content-Length
                    // (-1) is read in 2048-byte chunks until the stream ends.
                    if (len != 0) {
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        // Example: a Content-Length of 500 gives a 500-byte buffer, while 10000
                        // gives a 2048-byte buffer that is filled about five times before read
                        // returns -1.
                        byte[] buf = new byte[len > 0 ? Math.min(len, maxLen) : maxLen];
                        int cnt;
                        while ((cnt = inputStream.read(buf, 0, buf.length)) > 0) {
                            bao.write(buf, 0, cnt);
                        }
                        // Assigned only after the whole stream is read, so an exception mid-read
                        // discards the partial data and the call returns null.
                        resultBytes = bao.toByteArray();
                    }
                    // An empty body is reported as no result.
                    if (resultBytes != null && resultBytes.length <= 0) {
                        resultBytes = null;
                    }
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, "execute, connection error. e = " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
        long endRxBytes = TrafficStats.getUidTxBytes(Process.myUid()) + TrafficStats.getUidRxBytes(Process.myUid());
        GLog.i(TAG, "execute, use traffic = " + (endRxBytes - startRxBytes) + " Bytes");
        return resultBytes;
    }

    public byte[] get(Map<String, String> header, String url) {
        return execute(header, "GET", url, null);
    }

    public byte[] post(Map<String, String> header, String url, byte[] data) {
        return execute(header, "POST", url, data);
    }
}
